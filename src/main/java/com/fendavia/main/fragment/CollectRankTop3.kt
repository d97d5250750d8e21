/*
 * Caches each top-three emission in the fragment, then re-renders the feed.
 */
package com.fendavia.main.fragment

internal suspend fun DiscoverFragment.collectRankTop3() {
    viewModel.rankTop3.collect { top3 ->
        rankTop3 = top3
        renderFeed(filterState.expanded, "rankTop3")
    }
}
