/*
 * Sets the spacing around each party-room card in a grid. The item's span index decides whether it
 * is in the first column, which gets the wide gap on its start side. The two side gaps swap when
 * the RecyclerView is laid out right to left. Items with no adapter position, views that are not
 * PartyRoomViewHolder, and lists whose layout manager is not a GridLayoutManager get no offset.
 */
package com.fendavia.main.discover.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * 语音房卡片间距：首列起始侧 14dp、末侧 4.5dp，其余列相反；底部 8dp。
 *
 * - RTL 布局方向下左右偏移互换。
 * - 使用 [GridLayoutManager.SpanSizeLookup.getSpanIndex]，与实际 [spanCount] 一致。
 */
class PartyRoomDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val pos = parent.getChildAdapterPosition(view)
        if (pos == RecyclerView.NO_POSITION) return
        // Only party-room cards get spacing, so other view types in the same list keep an all-zero
        // rect.
        if (parent.getChildViewHolder(view) !is PartyRoomViewHolder) return
        val gm = parent.layoutManager as? GridLayoutManager ?: return
        // The span index comes from the lookup, so wide items earlier in the list are counted. For
        // example, with 2 spans and a lookup where pos 0 takes both spans, pos 1 gets index 0, pos
        // 2 gets 1 and pos 3 gets 0.
        val spanIndex = gm.spanSizeLookup.getSpanIndex(pos, gm.spanCount)
        val isLeftColumn = spanIndex == 0
        val density = parent.resources.displayMetrics.density
        // Converts dp to whole pixels. At density 2.75, 4.5dp is 12.375 and becomes 12, and 14dp
        // is 38.5 and rounds up to 39.
        val px = { dp: Float -> (dp * density).roundToInt() }
        val vPix = px(8f)
        val leftPad = if (isLeftColumn) px(14f) else px(4.5f)
        val rightPad = if (isLeftColumn) px(4.5f) else px(14f)
        // In RTL the start side is the right edge, so the pads swap and a first-column card gets
        // its 14dp on the right.
        val rtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
        outRect.set(
            if (rtl) rightPad else leftPad,
            0,
            if (rtl) leftPad else rightPad,
            vPix,
        )
    }
}
