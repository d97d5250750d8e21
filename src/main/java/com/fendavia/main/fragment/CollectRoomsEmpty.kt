/*
 * Shows the party empty layout only in party mode when rooms are empty, and hides it otherwise.
 */
package com.fendavia.main.fragment

import android.view.View

internal suspend fun DiscoverFragment.collectRoomsEmpty() {
    viewModel.roomsEmpty.collect { empty ->
        binding.layoutPartyEmpty.visibility = if (isParty && empty) View.VISIBLE else View.GONE
    }
}
