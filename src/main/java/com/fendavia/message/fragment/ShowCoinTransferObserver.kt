/*
 * Drives ShowCoinTransferCollector from the view model's showCoinTransfer flow until it completes.
 */
package com.fendavia.message.fragment

internal class ShowCoinTransferObserver(private val fragment: ChatFragment) {

    suspend fun observe() {
        fragment.viewModel.showCoinTransfer.collect(ShowCoinTransferCollector(fragment))
    }
}
