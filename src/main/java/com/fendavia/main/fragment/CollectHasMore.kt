/*
 * Re-renders the feed whenever the has-more flag emits, ignoring its value.
 */
package com.fendavia.main.fragment

internal suspend fun DiscoverFragment.collectHasMore() {
    viewModel.hasMore.collect {
        renderFeed(filterState.expanded, "hasMore")
    }
}
