/*
 * Keeps the fragment's source hot chips in sync and asks it to refresh filter options, passing the
 * filter state on unchanged.
 */
package com.fendavia.main.fragment

import com.fendavia.main.discover.model.FilterChip

import kotlinx.coroutines.flow.FlowCollector

class HotChipsCollector(private val fragment: DiscoverFragment) : FlowCollector<List<FilterChip>?> {
    override suspend fun emit(chips: List<FilterChip>?) {
        if (chips == null) return
        // True only when hot chips arrive for the first time
        val isFirstHotArrival = fragment.sourceHotChips.isEmpty() && !chips.isEmpty()
        // Replaced only after the check, since the check must read the old list.
        fragment.sourceHotChips = chips
        fragment.updateFilterOptions(
            fragment.filterState,
            "hotChips",
            isFirstHotArrival
        )
    }
}
