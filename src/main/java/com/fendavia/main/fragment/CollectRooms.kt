/*
 * Stores each room list emission in the fragment before re-rendering the feed.
 */
package com.fendavia.main.fragment

internal suspend fun DiscoverFragment.collectRooms() {
    viewModel.rooms.collect { list ->
        rooms = list
        renderFeed(filterState.expanded, "rooms")
    }
}
