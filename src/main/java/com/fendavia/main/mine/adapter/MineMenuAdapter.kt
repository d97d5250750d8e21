/*
 * Shows a replaceable list of MineMenuItem rows, each with an icon and a label from resources, and
 * forwards a tap on a row to the callback given at construction. submitList changes the rows, and
 * every bound row calls back with its own item.
 */
package com.fendavia.main.mine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemMineMenuBinding
import com.fendavia.core.ext.onClick
import com.fendavia.main.mine.model.MineMenuItem

class MineMenuAdapter(
    private var items: List<MineMenuItem>,
    private val onItemClick: (MineMenuItem) -> Unit
) : RecyclerView.Adapter<MineMenuAdapter.VH>() {

    fun submitList(newItems: List<MineMenuItem>) {
        // List equality compares elements, so a list equal to the current one skips the full
        // redraw that notifyDataSetChanged forces.
        if (items == newItems) return
        items = newItems
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemMineMenuBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding, onItemClick)
    }

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    class VH(
        private val binding: ItemMineMenuBinding,
        private val onItemClick: (MineMenuItem) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: MineMenuItem) {
            binding.ivMenuIcon.setImageResource(item.iconRes)
            binding.tvMenuLabel.setText(item.labelRes)
            // The lambda captures the item passed to this bind call, so the callback gets the item
            // the row shows now.
            binding.root.onClick { onItemClick(item) }
        }
    }
}
