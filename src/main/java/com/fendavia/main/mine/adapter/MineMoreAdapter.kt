/*
 * Shows a fixed list of MineMenuItem rows in the "more" layout, each with an icon and a label from
 * resources, and passes a tapped row's item to the callback. It works like the menu adapter but
 * has no submit method.
 */
package com.fendavia.main.mine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemMineMoreBinding
import com.fendavia.core.ext.onClick
import com.fendavia.main.mine.model.MineMenuItem

class MineMoreAdapter(
    private val items: List<MineMenuItem>,
    private val onItemClick: (MineMenuItem) -> Unit
) : RecyclerView.Adapter<MineMoreAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemMineMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding, onItemClick)
    }

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    class VH(
        private val binding: ItemMineMoreBinding,
        private val onItemClick: (MineMenuItem) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: MineMenuItem) {
            binding.ivMoreIcon.setImageResource(item.iconRes)
            binding.tvMoreLabel.setText(item.labelRes)
            // Captures the item bound here, so a reused row reports the item it currently shows.
            binding.root.onClick { onItemClick(item) }
        }
    }
}
