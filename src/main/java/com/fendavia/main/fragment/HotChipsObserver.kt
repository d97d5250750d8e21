/*
 * Feeds the view model's hot chips into HotChipsCollector until cancelled.
 */
package com.fendavia.main.fragment

class HotChipsObserver(private val fragment: DiscoverFragment) {
    suspend operator fun invoke(): Nothing = fragment.viewModel.hotChips.collect(HotChipsCollector(fragment))
}
