/*
 * Renders backpack assets as rows through a ListAdapter diffed by assetId. Each row's look is
 * chosen from the item's state: EXPIRED hides the toggle and moves renewal to the parent's start,
 * and IN_USE shows the badge and the disable label. The adapter-wide updating flag dims and blocks
 * both buttons on every row while true; taps reach callers through onToggle with the asset id or
 * onRenewal with the whole item.
 */
package com.fendavia.main.store.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemBackpackAssetBinding
import com.fendavia.core.R
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.main.store.model.BackpackAssetState
import com.fendavia.main.store.model.BackpackItemUi
import com.fendavia.ui.utils.GlideUtils

class BackpackAdapter(
    private val onToggle: (Long) -> Unit,
    private val onRenewal: (BackpackItemUi) -> Unit
) : ListAdapter<BackpackItemUi, BackpackAdapter.Holder>(Diff) {

    var updating: Boolean = false
        set(value) {
            // Assigning the current value returns here, so repeated assignments do not rebind the
            // list.
            if (field == value) return
            field = value
            // The payload is not read: only the two-argument onBindViewHolder is overridden, so
            // RecyclerView binds each row in full and the buttons pick up the new flag.
            notifyItemRangeChanged(0, itemCount, value)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemBackpackAssetBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class Holder(private val binding: ItemBackpackAssetBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: BackpackItemUi) {
            val context = binding.root.context
            val expired = item.state == BackpackAssetState.EXPIRED
            val inUse = item.state == BackpackAssetState.IN_USE

            GlideUtils.load(
                context,
                item.product.imageUrl.ifBlank { null },
                binding.ivProduct,
                0
            )
            binding.tvName.text = item.product.name.ifBlank { context.getString(R.string.store_product_unnamed) }
            binding.tvName.isSelected = true
            binding.ivInUse.visibility = if (inUse) View.VISIBLE else View.GONE
            binding.tvInUse.visibility = if (inUse) View.VISIBLE else View.GONE
            // The icon appears only for active items with an expiry date; permanent items (null
            // expiryDate) show text with no icon.
            binding.ivDuration.visibility = if (!expired && item.expiryDate != null) View.VISIBLE else View.GONE
            // Expired wins over any date, giving the expired label; otherwise a non-null
            // expiryDate is shown as is, and null gives the permanent label.
            binding.tvDuration.text = when {
                expired -> context.getString(R.string.backpack_expired)
                else -> item.expiryDate ?: context.getString(R.string.store_product_permanent)
            }
            binding.tvDuration.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (expired) com.fendavia.chat.R.color.color_FF2B5D else com.fendavia.chat.R.color.color_999999
                )
            )
            binding.btnToggle.visibility = if (expired) View.GONE else View.VISIBLE
            binding.btnToggle.setText(if (inUse) R.string.backpack_disable else R.string.backpack_enable)

            // Both branches are written on every bind because holders are recycled; otherwise an
            // expired row's constraints would carry over to a later active row. Expired rows
            // anchor to the parent with 8dp start margin since the toggle is GONE, and active rows
            // sit after the toggle with no margin.
            binding.btnRenewal.layoutParams = (binding.btnRenewal.layoutParams as ConstraintLayout.LayoutParams).apply {
                startToStart = if (expired) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
                startToEnd = if (expired) ConstraintLayout.LayoutParams.UNSET else binding.btnToggle.id
                marginStart = if (expired) context.dp2px(8f) else 0
            }

            binding.btnToggle.isEnabled = !updating
            binding.btnRenewal.isEnabled = !updating
            binding.btnToggle.alpha = if (updating) 0.6f else 1f
            binding.btnRenewal.alpha = if (updating) 0.6f else 1f

            // The lambdas read updating when tapped rather than at bind time, so a tap is dropped
            // if the flag turned on after this row was bound.
            binding.btnToggle.onClick { if (!updating) onToggle(item.assetId) }
            binding.btnRenewal.onClick { if (!updating) onRenewal(item) }
        }
    }

    private object Diff : DiffUtil.ItemCallback<BackpackItemUi>() {
        /**
         * Rows match by assetId; content changes are detected with ==, so any changed field
         * rebinds that row.
         */
        override fun areItemsTheSame(old: BackpackItemUi, ui: BackpackItemUi): Boolean = old.assetId == ui.assetId
        override fun areContentsTheSame(old: BackpackItemUi, ui: BackpackItemUi): Boolean = old == ui
    }
}
