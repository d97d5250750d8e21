/*
 * Exposes the activity's default ViewModel factory as a no-argument function; each invoke reads
 * the property afresh rather than caching it.
 */
package com.fendavia.room.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * ComponentActivity 的 ViewModelProvider.Factory 提供者：直接委托给 activity.defaultViewModelProviderFactory。
 */
private class ActivityViewModelFactory(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
