/*
 * Renders store products as cards, picking a card background by position and showing or hiding the
 * price, duration, chat bubble and badge views from the fields of StoreProductUi. Tapping a card
 * passes its product to onProductClick, which does nothing by default. Lists arrive through
 * ListAdapter, and the Diff callback matches products by id so updates rebind only changed cards.
 */
package com.fendavia.main.store.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemStoreProductBinding
import com.fendavia.core.ext.onClick
import com.fendavia.main.store.model.StoreDecorationType
import com.fendavia.main.store.model.StoreProductUi
import com.fendavia.ui.utils.GlideUtils

class StoreProductAdapter(
    private val onProductClick: (StoreProductUi) -> Unit = {}
) : ListAdapter<StoreProductUi, StoreProductAdapter.Holder>(Diff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemStoreProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding, onProductClick)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(getItem(position), position)
    }

    class Holder(
        private val binding: ItemStoreProductBinding,
        private val onProductClick: (StoreProductUi) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(product: StoreProductUi, position: Int) {
            val context = binding.root.context
            // The background cycles every four positions: 1 is pink, 2 is blue, and 0 and 3 are
            // purple, so position 5 gives 5 % 4 = 1 and a pink card.
            binding.ivCardBackground.setImageResource(
                when (position % 4) {
                    1 -> R.drawable.bg_store_card_pink
                    2 -> R.drawable.bg_store_card_blue
                    else -> R.drawable.bg_store_card_purple
                }
            )
            // A blank image URL is passed as null, with the product placeholder given as the
            // fallback resource.
            GlideUtils.load(
                context,
                product.imageUrl.ifBlank { null },
                binding.ivProduct,
                R.mipmap.ic_store_product_placeholder_93,
                fitCenter = true
            )
            binding.tvBubbleText.visibility = if (product.decorationType == StoreDecorationType.CHAT_BUBBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.tvName.text = product.name.ifBlank {
                context.getString(com.fendavia.core.R.string.store_product_unnamed)
            }
            // A TextView only scrolls a marquee while it is selected, so this matters if the
            // layout gives the name marquee ellipsizing.
            binding.tvName.isSelected = true
            binding.tvPrice.text = product.priceText
            // The coin icon and the price are shown together only when priceText is non-null; an
            // empty but non-null string still shows both.
            binding.ivCoin.visibility = if (product.priceText != null) View.VISIBLE else View.GONE
            binding.tvPrice.visibility = if (product.priceText != null) View.VISIBLE else View.GONE
            // The permanent flag wins over durationDays, so permanent with 7 days shows the
            // permanent text. With neither, the text is empty and the views are hidden just below.
            binding.tvDuration.text = when {
                product.permanent -> context.getString(com.fendavia.core.R.string.store_product_permanent)
                product.durationDays != null -> context.getString(
                    com.fendavia.core.R.string.store_product_days,
                    product.durationDays
                )
                else -> ""
            }
            val hasDuration = product.permanent || product.durationDays != null
            binding.ivDuration.visibility = if (hasDuration) View.VISIBLE else View.GONE
            binding.tvDuration.visibility = if (hasDuration) View.VISIBLE else View.GONE
            // Only the badge visibility depends on labelUrl; the load below still runs when it is
            // null, with 0 as the placeholder.
            binding.ivBadge.visibility = if (product.labelUrl != null) View.VISIBLE else View.GONE
            GlideUtils.load(context, product.labelUrl, binding.ivBadge, 0, fitCenter = true)
            // The listener is set again on each bind so that it carries the product this card
            // currently shows.
            binding.root.onClick {
                onProductClick(product)
            }
        }
    }

    private object Diff : DiffUtil.ItemCallback<StoreProductUi>() {
        override fun areItemsTheSame(oldItem: StoreProductUi, newItem: StoreProductUi): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: StoreProductUi, newItem: StoreProductUi): Boolean {
            return oldItem == newItem
        }
    }
}
