/*
 * Stores each home banner list on the fragment before re-rendering the feed, keeping the current
 * expanded flag.
 */
package com.fendavia.main.fragment

import com.fendavia.data.banner.BannerItem

import kotlinx.coroutines.flow.FlowCollector

class HomeBannersCollector(private val fragment: DiscoverFragment) : FlowCollector<List<BannerItem>> {
    override suspend fun emit(banners: List<BannerItem>) {
        fragment.homeBanners = banners
        fragment.renderFeed(fragment.filterState.expanded, "homeBanners")
    }
}
