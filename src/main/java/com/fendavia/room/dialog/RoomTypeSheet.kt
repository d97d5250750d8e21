/*
 * A Material bottom sheet that lays out label options as a two-column grid of icon cells and
 * reports the chosen option only when save is tapped. The constructor clamps the starting index,
 * builds every row once, and renders the selection before setting the content view. Tapping a cell
 * only moves current and re-renders. itemBindings is filled in the same order as options, so one
 * index addresses both the binding and the option.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fendavia.chat.databinding.BottomSheetRoomTypeBinding
import com.fendavia.chat.databinding.ItemRoomTypeBinding
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.room.data.model.response.LabelResponse
import com.fendavia.ui.utils.GlideUtils

class RoomTypeSheet(
    context: Context,
    title: CharSequence,
    private val options: List<LabelResponse>,
    selectedIndex: Int,
    private val onConfirm: (LabelResponse) -> Unit,
) {
    private val dialog = BottomSheetDialog(context)
    private val binding = BottomSheetRoomTypeBinding.inflate(LayoutInflater.from(context))
    private val itemBindings = mutableListOf<ItemRoomTypeBinding>()
    /**
     * Clamped into range: with 5 options, 7 becomes 4 and -1 becomes 0. An empty list yields 0,
     * and on save getOrNull(0) is null, so onConfirm is not called.
     */
    private var current = selectedIndex.coerceIn(0, (options.size - 1).coerceAtLeast(0))

    init {
        binding.tvTitle.text = title
        buildRows(context, options)
        binding.tvSave.onClick {
            options.getOrNull(current)?.let(onConfirm)
            dialog.dismiss()
        }
        render()
        dialog.setContentView(binding.root)
    }

    private fun buildRows(context: Context, options: List<LabelResponse>) {
        val inflater = LayoutInflater.from(context)
        val gap = CELL_GAP_DP.dp2px()

        // chunked(2) splits 5 options into rows [0,1], [2,3] and [4]; every row after the first
        // gets a top margin.
        options.chunked(COLUMN_COUNT).forEachIndexed { rowIndex, rowOptions ->
            val row = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply { if (rowIndex > 0) topMargin = gap }
            }

            rowOptions.forEachIndexed { columnIndex, option ->
                val cell = ItemRoomTypeBinding.inflate(inflater, row, false)
                (cell.root.layoutParams as LinearLayout.LayoutParams).apply {
                    // Zero width with weight 1 shares the row width equally between cells.
                    width = 0
                    height = ITEM_HEIGHT_DP.dp2px()
                    weight = 1f
                    if (columnIndex > 0) marginStart = gap
                }
                // Flat index back into options: row 2, column 0 gives 4, matching this cell's
                // position in itemBindings.
                val index = rowIndex * COLUMN_COUNT + columnIndex
                bindIcon(cell, option.image)
                cell.root.onClick { select(index) }
                row.addView(cell.root)
                itemBindings.add(cell)
            }

            // Fill an incomplete last row so its cells keep the same width.
            if (rowOptions.size < COLUMN_COUNT) {
                row.addView(View(context).apply {
                    // A 1 px spacer with weight 1 and the same start margin keeps a lone last cell
                    // at half the row width.
                    layoutParams = LinearLayout.LayoutParams(0, 1, 1f).apply { marginStart = gap }
                })
            }
            binding.container.addView(row)
        }
    }

    private fun bindIcon(item: ItemRoomTypeBinding, iconUrl: String?) {
        val context = item.root.context
        if (iconUrl.isNullOrBlank()) {
            // A null or blank URL shows the placeholder resource from GlideUtils.autoPlaceholder
            // instead of loading.
            item.ivIcon.setImageResource(GlideUtils.autoPlaceholder(item.ivIcon))
            return
        }

        // Scale the icon to a fixed height, keeping its aspect ratio.
        val targetHeight = ICON_HEIGHT_DP.dp2px()
        GlideUtils.loadWithSize(
            context,
            iconUrl,
            item.ivIcon,
            { srcW, srcH ->
                val width = if (srcH <= 0) targetHeight else targetHeight * srcW / srcH
                width.coerceAtLeast(1) to targetHeight
            },
        )
    }

    private fun select(index: Int) {
        // Tapping the already selected cell does nothing.
        if (index == current) return
        current = index
        render()
    }

    private fun render() {
        // Every cell is refreshed, so the previously selected cell loses its selected state and
        // check mark.
        itemBindings.forEachIndexed { index, item ->
            item.root.isSelected = index == current
            item.ivCheck.visibility = if (index == current) View.VISIBLE else View.GONE
        }
    }

    fun show() = dialog.show()

    private companion object {
        const val COLUMN_COUNT = 2
        const val ITEM_HEIGHT_DP = 45
        const val ICON_HEIGHT_DP = 20
        const val CELL_GAP_DP = 9
    }
}
