/*
 * Shows a list of quick-reply chips, each either a group with up to three thumbnail images and
 * optional preview text, or a single add chip. The adapter keeps the current list and hands each
 * item to a view holder. The holder remembers the chip it last bound, so one click listener set at
 * creation sends taps to onGroup or onAdd for whatever chip it currently shows.
 */
package com.fendavia.message.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fendavia.chat.databinding.ItemChatQuickBinding
import com.fendavia.core.R
import com.fendavia.core.ext.onClick
import com.fendavia.message.model.QuickChip
import com.fendavia.ui.utils.GlideUtils

class QuickReplyAdapter(
    private val onGroup: (QuickChip.Group) -> Unit,
    private val onAdd: () -> Unit
) : RecyclerView.Adapter<QuickReplyAdapter.VH>() {

    private var items: List<QuickChip> = emptyList()

    fun submit(items: List<QuickChip>) {
        this.items = items
        // With no diffing, every visible row is rebound after each submit.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemChatQuickBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding, onGroup, onAdd)
    }

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size

    class VH(
        private val binding: ItemChatQuickBinding,
        private val onGroup: (QuickChip.Group) -> Unit,
        private val onAdd: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Null until the first bind, so a tap before binding does nothing.
         */
        private var chip: QuickChip? = null
        /**
         * Only the first three image URLs are ever shown: with five URLs, indices 3 and 4 have no
         * view and are ignored.
         */
        private val thumbs = listOf(binding.ivThumb1, binding.ivThumb2, binding.ivThumb3)

        init {
            // Set once because holders are recycled; reading chip at tap time makes the tap follow
            // the latest bound item, not the first.
            binding.layoutQuick.onClick {
                when (val current = chip) {
                    is QuickChip.Group -> onGroup(current)
                    QuickChip.Add -> onAdd()
                    null -> Unit
                }
            }
        }

        fun bind(value: QuickChip) {
            chip = value
            when (value) {
                is QuickChip.Group -> bindGroup(value)
                QuickChip.Add -> bindAdd()
            }
        }

        private fun bindGroup(group: QuickChip.Group) {
            val urls = group.imageUrls
            binding.layoutThumbs.visibility = if (urls.isNotEmpty()) View.VISIBLE else View.GONE
            thumbs.forEachIndexed { index, imageView ->
                val url = urls.getOrNull(index)
                imageView.visibility = if (url != null) View.VISIBLE else View.GONE
                if (url != null) {
                    imageView.setBackgroundResource(com.fendavia.chat.R.drawable.bg_chat_quick_thumb)
                    GlideUtils.load(binding.root.context, url, imageView, radius = 4)
                } else {
                    // Clears a picture left from an earlier binding of this recycled holder.
                    imageView.setImageDrawable(null)
                }
            }
            val text = group.previewText
            binding.tvQuick.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
            // A null preview becomes an empty string so no stale text remains.
            binding.tvQuick.text = text ?: ""
            // Indent the text only when thumbnails are shown before it
            binding.tvQuick.setPadding(
                if (urls.isNotEmpty() && !text.isNullOrBlank()) dp(4) else 0,
                binding.tvQuick.paddingTop,
                binding.tvQuick.paddingRight,
                binding.tvQuick.paddingBottom
            )
        }

        private fun bindAdd() {
            // Resets everything bindGroup may have changed, since this holder may have shown a
            // group before.
            binding.layoutThumbs.visibility = View.GONE
            thumbs.forEach { it.visibility = View.GONE }
            binding.tvQuick.visibility = View.VISIBLE
            binding.tvQuick.text = binding.root.context.getString(R.string.message_chat_add_quick)
            binding.tvQuick.setPadding(
                0,
                binding.tvQuick.paddingTop,
                binding.tvQuick.paddingRight,
                binding.tvQuick.paddingBottom
            )
        }

        /**
         * Truncates toward zero: at density 2.75, dp(4) is 4 × 2.75 = 11.0, giving 11 pixels.
         */
        private fun dp(value: Int): Int =
            (value * binding.root.resources.displayMetrics.density).toInt()
    }
}
