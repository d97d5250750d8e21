/*
 * Callback object that forwards a selected hot chip to the fragment's onHotSelected.
 */
package com.fendavia.main.fragment

import com.fendavia.main.discover.model.FilterChip

class HotSelectedRef(private val fragment: DiscoverFragment) : Function1<FilterChip, Unit> {
    override fun invoke(chip: FilterChip) = fragment.onHotSelected(chip)
}
