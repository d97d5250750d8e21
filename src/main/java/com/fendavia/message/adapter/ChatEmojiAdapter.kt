/*
 * Shows a fixed list of emoji strings in a RecyclerView and reports the tapped one through onPick.
 * Each holder sets its click listener once, at creation. The listener reads the emoji field, which
 * bind updates whenever the holder is reused.
 */
package com.fendavia.message.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemChatEmojiBinding
import com.fendavia.core.ext.onClick

class ChatEmojiAdapter(
    private val items: List<String>,
    private val onPick: (String) -> Unit,
) : RecyclerView.Adapter<ChatEmojiAdapter.VH>() {

    class VH(
        private val binding: ItemChatEmojiBinding,
        private val onPick: (String) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Stays empty until the first bind, then holds the value on screen, so a click reports the
         * current item.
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemChatEmojiBinding.inflate(LayoutInflater.from(parent.context), parent, false), onPick)

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size
}
