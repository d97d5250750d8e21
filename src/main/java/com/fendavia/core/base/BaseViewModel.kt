/*
 * Counts outstanding holds to drive a loading flag and sends one-off error strings to collectors.
 * launchWithLoading runs a block in viewModelScope, taking a hold before it and releasing it in
 * finally, so loading drops to false only after the last hold ends.
 */
package com.fendavia.core.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Provides a `loading` StateFlow and a `postError` mechanism for ViewModels. */
abstract class BaseViewModel : ViewModel() {

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    /**
     * With no replay, a message emitted while nothing is collecting is lost.
     */
    private val _errorMessage = MutableSharedFlow<String>()
    val errorMessage: SharedFlow<String> = _errorMessage.asSharedFlow()

    private var loadingHolds = 0

    @Synchronized
    protected fun holdLoading() {
        loadingHolds++
        _loading.value = true
    }

    @Synchronized
    protected fun releaseLoading() {
        // Clamping at zero means a surplus release leaves 0, not -1, so the next hold and release
        // still turn loading on and off.
        loadingHolds = (loadingHolds - 1).coerceAtLeast(0)
        if (loadingHolds == 0) {
            _loading.value = false
        }
    }

    protected fun launchWithLoading(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch {
            holdLoading()
            try {
                block()
            } finally {
                // Takes its own hold; loading stays true while any other hold is
                // unreleased.
                releaseLoading()
            }
        }

    fun postError(message: String) {
        // Launched because emit suspends, so callers need not be inside a coroutine.
        viewModelScope.launch {
            _errorMessage.emit(message)
        }
    }
}
