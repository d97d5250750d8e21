/*
 * Callback object handing each chosen chip to the fragment's onPendingFilterSelected method.
 */
package com.fendavia.main.fragment

import com.fendavia.main.discover.model.FilterChip

class PendingFilterRef3(private val fragment: DiscoverFragment) : Function1<FilterChip, Unit> {
    override fun invoke(chip: FilterChip) = fragment.onPendingFilterSelected(chip)
}
