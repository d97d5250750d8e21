/*
 * Sets item offsets for a two-column product grid. The 13dp column gap is split between the two
 * items and mirrored for right-to-left layouts. Every row except the last gets rowSpacingDp of
 * bottom space. The column and row come from adapter position parity.
 */
package com.fendavia.main.store.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.core.ext.dp2px

class StoreProductSpacing(
    private val rowSpacingDp: Float = 4f
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }

        // Split the column gap between the two columns of the grid
        val gap = parent.context.dp2px(13f)
        // If the gap is 35px, even items get 17 on the end side and odd items get 18 on the start
        // side.
        val start = if (position % 2 == 0) 0 else gap - gap / 2
        val end = if (position % 2 == 0) gap / 2 else 0
        if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            outRect.left = end
            outRect.right = start
        } else {
            outRect.left = start
            outRect.right = end
        }

        val row = position / 2
        // With 5 items, lastRow is 2, so only position 4 has no bottom space.
        val lastRow = (state.itemCount - 1) / 2
        outRect.bottom = if (row < lastRow) parent.context.dp2px(rowSpacingDp) else 0
    }
}
