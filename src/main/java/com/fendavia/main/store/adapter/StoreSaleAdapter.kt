/*
 * Offers a fixed list of sale options, each a price and a validity in days, as a single choice.
 * The first option starts selected, and selectedSale exposes the current choice, or null when the
 * list is empty. A tap moves the selection, rebinds the old and new rows and then calls
 * onSelectionChanged; while selectionEnabled is false, taps are ignored. Spacing lays the rows out
 * with even gaps in a three-column grid.
 */
package com.fendavia.main.store.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemStoreSaleBinding
import com.fendavia.core.R
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.main.store.model.StoreSaleUi

class StoreSaleAdapter(
    private val sales: List<StoreSaleUi>,
    private val onSelectionChanged: () -> Unit = {}
) : RecyclerView.Adapter<StoreSaleAdapter.Holder>() {

    // This is an index into sales, not an item, and it is valid only while the list holds at least
    // one element.
    private var selectedPosition = 0
    // The flag is read at tap time. Changing it rebinds nothing, so the current highlight stays
    // visible while it is off.
    var selectionEnabled: Boolean = true

    val selectedSale: StoreSaleUi?
        get() = sales.getOrNull(selectedPosition)

    override fun getItemCount(): Int = sales.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemStoreSaleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(sales[position], position == selectedPosition)
    }

    inner class Holder(
        private val binding: ItemStoreSaleBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The listener is set once per holder, so it reads bindingAdapterPosition when tapped
         * instead of capturing an item.
         */
        init {
            binding.root.onClick {
                if (!selectionEnabled) {
                    return@onClick
                }
                val position = bindingAdapterPosition
                // NO_POSITION shows up while an adapter update is pending. Tapping the row that is
                // already selected changes nothing and fires no callback.
                if (position != RecyclerView.NO_POSITION && position != selectedPosition) {
                    val previousPosition = selectedPosition
                    selectedPosition = position
                    // Both rows are notified so that the old one loses its highlight and the new
                    // one gains it. The callback runs after selectedPosition is updated, so
                    // selectedSale already returns the new choice.
                    notifyItemChanged(previousPosition)
                    notifyItemChanged(position)
                    onSelectionChanged()
                }
            }
        }

        fun bind(sale: StoreSaleUi, selected: Boolean) {
            val context = binding.root.context
            binding.tvPrice.text = sale.priceText
            binding.tvValidity.text = context.getString(R.string.store_product_days, sale.validityDays)
            binding.root.isSelected = selected
            binding.ivSelected.visibility = if (selected) View.VISIBLE else View.GONE
            binding.root.helper.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    if (selected) {
                        com.fendavia.chat.R.color.color_1A7C3CFF
                    } else {
                        com.fendavia.chat.R.color.color_F5F7FA
                    }
                )
            )
            // A border color of 0 is fully transparent in ARGB, so an unselected card shows no
            // visible border.
            binding.root.helper.setBorderColor(
                if (selected) {
                    ContextCompat.getColor(context, com.fendavia.chat.R.color.color_7C3CFF)
                } else {
                    0
                }
            )
        }
    }

    class Spacing : RecyclerView.ItemDecoration() {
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
            // This must match the span count of the grid layout manager using this decoration, or
            // the column math is off.
            val spanCount = 3
            val spacing = parent.context.dp2px(6f)
            // Share the gap between the columns so every cell keeps the same width
            val column = position % spanCount
            // At 18px of spacing, column 0 gets 0 and 12, column 1 gets 6 and 6, and column 2 gets
            // 12 and 0. Every cell loses 12px, and each gap between columns is 18px.
            val start = column * spacing / spanCount
            val end = spacing - (column + 1) * spacing / spanCount
            // In RTL, column 0 sits at the right edge, so the offsets are swapped to keep its
            // outer side at zero.
            val rtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
            outRect.left = if (rtl) end else start
            outRect.right = if (rtl) start else end
            // The first row gets no top offset, and every later row is spaced from the row above
            // it.
            outRect.top = if (position >= spanCount) spacing else 0
        }
    }
}
