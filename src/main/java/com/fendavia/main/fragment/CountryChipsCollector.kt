/*
 * Receives country chip lists and passes the fragment a copy of its filter state holding those
 * chips, tagged "countryChips".
 */
package com.fendavia.main.fragment

import com.fendavia.main.discover.model.FilterChip

import kotlinx.coroutines.flow.FlowCollector

class CountryChipsCollector(private val fragment: DiscoverFragment) : FlowCollector<List<FilterChip>?> {
    override suspend fun emit(chips: List<FilterChip>?) {
        // A null emission leaves the filter state untouched.
        if (chips == null) return
        fragment.updateFilterOptions(
            fragment.filterState.copy(countryChips = chips),
            "countryChips"
        )
    }
}
