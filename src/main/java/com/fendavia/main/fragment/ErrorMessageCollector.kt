package com.fendavia.main.fragment

import com.fendavia.core.ext.toast

import kotlinx.coroutines.flow.FlowCollector

// Shows each emitted error message as a toast
class ErrorMessageCollector(private val fragment: DiscoverFragment) : FlowCollector<String> {
    override suspend fun emit(message: String) {
        // requireContext throws if the fragment is detached when a message arrives.
        fragment.requireContext().toast(message)
    }
}
