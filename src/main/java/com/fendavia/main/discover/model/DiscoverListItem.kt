/*
 * Closed set of the row kinds the discover list can hold, so a `when` over a row must handle all
 * four.
 */
package com.fendavia.main.discover.model

import com.fendavia.data.banner.BannerItem

sealed class DiscoverListItem {
    data class FeedBanner(val pages: List<BannerItem>) : DiscoverListItem()
    /**
     * Header shows promotions by default but hides events-new and the top-three ranking until they
     * are set.
     */
    data class Header(
        val bannerPages: List<BannerItem>,
        val filter: FilterUiState,
        val showEventsNew: Boolean = false,
        val rankTop3: List<com.fendavia.main.discover.model.RankTopItem> = emptyList(),
        val showPromotions: Boolean = true
    ) : DiscoverListItem()
    data class Room(val data: RoomUiModel) : DiscoverListItem()
    data class LoadMore(val state: DiscoverLoadState) : DiscoverListItem()
}
