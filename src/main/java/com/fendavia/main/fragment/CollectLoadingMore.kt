/*
 * Re-renders the feed on each loading-more emission, ignoring its value.
 */
package com.fendavia.main.fragment

internal suspend fun DiscoverFragment.collectLoadingMore() {
    viewModel.loadingMore.collect {
        renderFeed(filterState.expanded, "loadingMore")
    }
}
