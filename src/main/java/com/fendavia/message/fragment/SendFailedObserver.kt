/*
 * Routes the view model's send failures to SendFailedCollector until the flow completes.
 */
package com.fendavia.message.fragment

internal class SendFailedObserver(private val fragment: ChatFragment) {

    suspend fun observe() {
        fragment.viewModel.sendFailed.collect(SendFailedCollector(fragment))
    }
}
