/*
 * Replaces the language chips in a copy of the fragment's filter state and passes it on, tagged
 * "languageChips".
 */
package com.fendavia.main.fragment

import com.fendavia.main.discover.model.FilterChip

import kotlinx.coroutines.flow.FlowCollector

class LanguageChipsCollector(private val fragment: DiscoverFragment) : FlowCollector<List<FilterChip>?> {
    override suspend fun emit(chips: List<FilterChip>?) {
        // Null emissions are ignored.
        if (chips == null) return
        fragment.updateFilterOptions(
            fragment.filterState.copy(languageChips = chips),
            "languageChips"
        )
    }
}
