/*
 * Orders prepared quick-send triples ascending by their first element, the original index, so
 * index 0 precedes index 2.
 */
package com.fendavia.message.viewmodel

import com.fendavia.message.model.QuickChip

/** 按原始顺序（Triple.first）排序。 */
class sendQuickGroupComparator<T> : Comparator<Triple<Int, QuickChip.SendItem, String?>> {
    override fun compare(
        e1: Triple<Int, QuickChip.SendItem, String?>,
        e2: Triple<Int, QuickChip.SendItem, String?>
    ): Int =
        compareValues(e1.first, e2.first)
}
