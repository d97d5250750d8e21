/*
 * Shows a fixed list of emoji strings in a grid and reports the tapped one through onPick. Each
 * holder sets its click listener once when it is created. The listener reads the emoji field,
 * which every bind updates, so a recycled cell reports the emoji it currently shows.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemRoomEmojiBinding
import com.fendavia.core.ext.onClick

/**
 * 表情网格项
 */
class RoomEmojiAdapter(
    private val items: List<String>,
    private val onPick: (String) -> Unit
) : RecyclerView.Adapter<RoomEmojiAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemRoomEmojiBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding, onPick)
    }

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    /**
     * 单个表情 ViewHolder
     */
    class VH(
        private val binding: ItemRoomEmojiBinding,
        private val onPick: (String) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Stays empty until the first bind. The click listener reads it when the tap happens, not
         * when the listener is set up.
         */
        private var emoji: String = ""

        init {
            binding.tvEmoji.onClick { onPick(emoji) }
        }

        fun bind(value: String) {
            emoji = value
            binding.tvEmoji.text = value
        }
    }
}
