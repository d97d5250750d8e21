/*
 * Collects the view model's country chips until cancelled, never returning normally.
 */
package com.fendavia.main.fragment

class CountryChipsObserver(private val fragment: DiscoverFragment) {
    suspend operator fun invoke(): Nothing = fragment.viewModel.countryChips.collect(CountryChipsCollector(fragment))
}
