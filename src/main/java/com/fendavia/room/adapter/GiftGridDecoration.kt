/*
 * Gives each gift cell half the gap on both sides, so neighbouring columns add up to one full gap,
 * and a full gap below every row except the last; the span count falls back to 4 without a
 * GridLayoutManager.
 */
package com.fendavia.room.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.core.ext.dp2px

/**
 * 礼物格间距：左右各补半个 [GAP_DP]，使相邻两列之间的间距
 * 等于一个 [GAP_DP]；行间距由底部补一整个 [GAP_DP]，末行不加底补。
 */
class GiftGridDecoration : RecyclerView.ItemDecoration() {

    private val half = GAP_DP.dp2px() / 2

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: SPAN_COUNT
        val position = parent.getChildAdapterPosition(view)
        // 该格所在行是否为末行（由行号与总行数判定）。
        val isLastRow =
            position != RecyclerView.NO_POSITION &&
                position / spanCount >= (state.itemCount - 1) / spanCount
        // E.g. 6 items in 4 columns: the last row is (6 - 1) / 4 = 1, so positions 4 and 5 get no
        // bottom gap; a view with no adapter position is not treated as last.
        outRect.set(half, 0, half, if (isLastRow) 0 else half * 2)
    }

    private companion object {
        const val SPAN_COUNT = 4
        const val GAP_DP = 8
    }
}
