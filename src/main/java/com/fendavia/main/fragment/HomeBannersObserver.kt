/*
 * Collects the view model's home banners into HomeBannersCollector until cancelled.
 */
package com.fendavia.main.fragment

class HomeBannersObserver(private val fragment: DiscoverFragment) {
    suspend operator fun invoke(): Nothing = fragment.viewModel.homeBanners.collect(HomeBannersCollector(fragment))
}
