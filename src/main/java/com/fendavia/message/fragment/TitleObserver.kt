/*
 * Feeds the view model's title flow into TitleCollector until it completes.
 */
package com.fendavia.message.fragment

internal class TitleObserver(private val fragment: ChatFragment) {

    suspend fun observe() {
        fragment.viewModel.title.collect(TitleCollector(fragment))
    }
}
