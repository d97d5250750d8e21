/*
 * Places mic seats of a RecyclerView in fixed rows without scrolling: MicSeatSpec splits positions
 * into rows and gives each seat one or two unit widths, where a unit is the content width divided
 * by columns. onMeasure measures every seat, keeps the tallest seat of each row in rowHeights and
 * sums them into contentHeight. onLayoutChildren then reuses rowHeights as the step between rows,
 * so it relies on a measure pass having run first. Each row is centred inside the padding and
 * mirrored when the layout direction is RTL.
 */
package com.fendavia.room.widget.mic.layoutstyle

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.ranges.coerceAtLeast

/**
 * 麦位布局管理器——只管“摆位”。
 *
 * 每个位置的「单位宽度」由 [spec] 决定（皇冠占 2 单位、普通 1 单位），本类按
 * `cellWidth = 内容宽 / columns` 等分，然后**自己算 (left,top)**，
 * 摆到 parent bounds 的**内容区内**——每行居中、不压进 padding。
 *
 * @property spec 麦位布局规格（列数、皇冠位数、分行方式）
 */
class MicSeatLayoutManager(var spec: MicSeatSpec) : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

    /** 单位数：由 [spec] 决定，皇冠 = 2，否则 1 */
    private fun spanUnits(position: Int) = spec.unitsOf(position)

    /**
     * Integer division drops the remainder: for a width of 1080 px with no padding and 4 columns,
     * a unit is 270 px.
     */
    private fun columnUnitWidth(totalWidth: Int): Int =
        ((totalWidth - paddingLeft - paddingRight) / spec.columns).coerceAtLeast(0)

    /** 把一个槽按指定宽度测量（扣除左右 margin），返回它连同上下 margin 真实需要的高度 */
    private fun measureSeat(child: View, cellWidth: Int): Int {
        val lp = child.layoutParams as? RecyclerView.LayoutParams
        val hInset = (lp?.leftMargin ?: 0) + (lp?.rightMargin ?: 0)
        val vInset = (lp?.topMargin ?: 0) + (lp?.bottomMargin ?: 0)
        val wSpec = View.MeasureSpec.makeMeasureSpec(
            (cellWidth - hInset).coerceAtLeast(0),
            View.MeasureSpec.EXACTLY
        )
        // The height is left unconstrained so each seat reports its natural height.
        val hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        child.measure(wSpec, hSpec)
        // Margins are added back so the value is the full slot height that
        // layoutDecoratedWithMargins later receives.
        return getDecoratedMeasuredHeight(child) + vInset
    }

    /** 每行的高（一行里取最高的槽） */
    private var rowHeights = intArrayOf()
    /**
     * Padding plus all row heights; set by onMeasure and by the empty branch of onLayoutChildren.
     */
    private var contentHeight = 0

    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        val w = View.MeasureSpec.getSize(widthSpec)
        val columnUnit = columnUnitWidth(w)
        val rows = spec.rowsOf(state.itemCount)
        rowHeights = IntArray(rows.size)
        rows.forEachIndexed { r, positions ->
            var maxH = 0
            for (pos in positions) {
                // 已挂上的 view 直接复用，否则从 recycler 取出并 add。
                val child = findViewByPosition(pos) ?: recycler.getViewForPosition(pos)
                    .also { addView(it) }
                val h = measureSeat(child, columnUnit * spanUnits(pos))
                if (h > maxH) maxH = h
            }
            rowHeights[r] = maxH
        }
        contentHeight = paddingTop + paddingBottom + rowHeights.sum()

        // An exact parent height wins; otherwise the view wraps to the summed rows.
        val height = if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY)
            View.MeasureSpec.getSize(heightSpec)
        else
            contentHeight
        setMeasuredDimension(w, height)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            rowHeights = intArrayOf()
            contentHeight = paddingTop + paddingBottom
            return
        }
        val columnUnit = columnUnitWidth(width)
        val contentW = (width - paddingLeft - paddingRight).coerceAtLeast(0)
        val rows = spec.rowsOf(itemCount)
        // Scrapping first lets getViewForPosition below hand back the views that were attached
        // during measure.
        detachAndScrapAttachedViews(recycler)

        var y = paddingTop
        val rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        rows.forEachIndexed { r, positions ->
            val rowUnitSum = positions.sumOf { spanUnits(it) }
            // Example: spec 9 at 1080 px puts crown seat 0 alone in the first row, 2 units = 540
            // px, so x = (1080 - 540) / 2 = 270.
            var x = (contentW - rowUnitSum * columnUnit) / 2 // 整行单元宽居中
            for (pos in positions) {
                val child = recycler.getViewForPosition(pos)
                addView(child)
                val cellW = columnUnit * spanUnits(pos)
                val seatH = measureSeat(child, cellW) // 让 child 有正确的 measuredWidth
                // RTL 时把内容块在内容区内镜像，位置仍保持整体居中
                val l = if (rtl) paddingLeft + contentW - x - cellW else paddingLeft + x
                // 这里传“槽边框左上真坐标”（含 decoration margin），
                // 内部会自动补 margin——最终 child 边框正好落在期望坐标。
                layoutDecoratedWithMargins(
                    child,
                    l,
                    y,
                    l + cellW,
                    y + seatH
                )
                x += cellW
            }
            // A row missing from rowHeights advances by 0, so rows stack on top of each other if
            // measure has not run for this row count.
            y += rowHeights.getOrElse(r) { 0 }
        }
    }
}
