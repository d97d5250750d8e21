/*
 * Shows the store categories as a selectable list, optionally with fixed-width cells for
 * horizontal use, and highlights one selected category. It starts with every StoreCategory entry
 * and POPULAR selected; setCategories replaces both and redraws everything, while select redraws
 * only the old and new rows. Clicks are only reported through onCategoryClick; the highlight moves
 * only when a caller calls select or setCategories.
 */
package com.fendavia.main.store.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemStoreCategoryBinding
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.main.store.model.StoreCategory

class StoreCategoryAdapter(
    private val horizontal: Boolean = false,
    private val onCategoryClick: (StoreCategory) -> Unit
) : RecyclerView.Adapter<StoreCategoryAdapter.Holder>() {

    private var categories: List<StoreCategory> = StoreCategory.entries
    private var selectedCategory: StoreCategory = StoreCategory.POPULAR

    fun setCategories(items: List<StoreCategory>, selected: StoreCategory) {
        // Copied, so later changes to the caller's list cannot alter rows behind the adapter.
        categories = items.toList()
        selectedCategory = selected
        notifyDataSetChanged()
    }

    fun select(category: StoreCategory) {
        val index = categories.indexOf(category)
        // Unknown or already selected categories do nothing. Example: with [A, B, C] and A
        // selected, select(C) redraws positions 0 and 2.
        if (index < 0 || selectedCategory == category) return
        val previousIndex = categories.indexOf(selectedCategory)
        selectedCategory = category
        // The previous selection can be missing from the list, since setCategories accepts a
        // selected value that is not in items.
        if (previousIndex >= 0) {
            notifyItemChanged(previousIndex)
        }
        notifyItemChanged(index)
    }

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemStoreCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        if (horizontal) {
            // Applied once at creation, so every holder of a horizontal adapter gets the 70dp
            // width; vertical lists keep the layout's width.
            binding.root.layoutParams.width = parent.context.dp2px(70f)
        }
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(categories[position])
    }

    inner class Holder(private val binding: ItemStoreCategoryBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(category: StoreCategory) {
            val selected = category == selectedCategory
            val context = binding.root.context
            binding.root.isSelected = selected
            binding.tvLabel.setText(category.labelRes)
            binding.tvLabel.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (selected) R.color.color_333333 else R.color.color_666666
                )
            )
            binding.tvLabel.updateTypeFace(isBold = selected)
            binding.ivIcon.setImageResource(category.iconRes)
            // Both branches set the background so a recycled holder never keeps a previous
            // highlight.
            if (selected) {
                binding.iconContainer.helper.setBackgroundColors(
                    ContextCompat.getColor(context, R.color.color_EDE5FF),
                    ContextCompat.getColor(context, R.color.color_C8AEFF)
                )
            } else {
                binding.iconContainer.helper.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.color_4DFFFFFF)
                )
            }
            // Rebound on every bind so the listener reports the category now shown in this holder.
            binding.root.onClick { onCategoryClick(category) }
        }
    }
}
