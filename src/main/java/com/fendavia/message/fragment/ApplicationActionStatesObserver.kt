/*
 * Feeds the view model's application action states into ApplicationActionStatesCollector,
 * suspending until the flow completes.
 */
package com.fendavia.message.fragment

internal class ApplicationActionStatesObserver(private val fragment: ChatFragment) {

    suspend fun observe() {
        fragment.viewModel.applicationActionStates.collect(ApplicationActionStatesCollector(fragment))
    }
}
