/*
 * Mirrors the refreshing flag onto the refresh layout's indicator, then re-renders the feed.
 */
package com.fendavia.main.fragment

internal suspend fun DiscoverFragment.collectRefreshing() {
    viewModel.refreshing.collect { refreshing ->
        binding.refreshLayout.isRefreshing = refreshing
        renderFeed(filterState.expanded, "refreshing")
    }
}
