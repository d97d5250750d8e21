/*
 * Lists play options with an icon and a name, and keeps at most one selected by position. submit
 * swaps in a new list and resolves the selected position from a playId. select moves the highlight
 * and redraws only the old and new rows. selectedItem reads the current choice. A tap only reports
 * its position to onItemClick and does not move the selection itself, so the caller must call
 * select for the highlight to change.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemRoomPlayBinding
import com.fendavia.core.ext.onClick
import com.fendavia.room.data.model.response.PlayConfigResponse
import com.fendavia.ui.utils.GlideUtils

/**
 * 房间内玩法选项 Adapter，单选。
 */
class RoomPlayAdapter(
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<RoomPlayAdapter.PlayViewHolder>() {

    private var items: List<PlayConfigResponse> = emptyList()
    /**
     * NO_SELECTION (-1) makes selectedItem return null, because getOrNull(-1) yields null.
     */
    private var selectedIndex: Int = NO_SELECTION

    fun submit(newItems: List<PlayConfigResponse>, selectedPlayId: Long?) {
        items = newItems
        // For example, playIds [3, 7, 9] with selectedPlayId 7 give index 1. With 5, no item
        // matches and the index is -1.
        selectedIndex = newItems.indexOfFirst { it.playId == selectedPlayId }
        notifyDataSetChanged()
    }

    fun select(index: Int) {
        if (index == selectedIndex) return
        // Out-of-range indices are ignored, so select(-1) cannot clear the selection.
        if (index !in items.indices) return
        val previous = selectedIndex
        selectedIndex = index
        // previous is -1 when nothing was selected, in which case only the new row is redrawn.
        if (previous in items.indices) {
            notifyItemChanged(previous)
        }
        notifyItemChanged(index)
    }

    fun selectedItem(): PlayConfigResponse? = items.getOrNull(selectedIndex)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayViewHolder {
        val binding = ItemRoomPlayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PlayViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PlayViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int = items.size

    inner class PlayViewHolder(private val binding: ItemRoomPlayBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PlayConfigResponse, position: Int) {
            binding.tvName.text = item.name.orEmpty()
            val isSelected = position == selectedIndex
            // Setting the row's selected state lets selector drawables on the row reflect the
            // choice.
            binding.root.isSelected = isSelected
            binding.ivCheck.visibility = if (isSelected) View.VISIBLE else View.GONE
            GlideUtils.load(binding.root.context, item.icon, binding.ivIcon)
            // Passes the bound position rather than the item. The caller maps it back, for example
            // through select and then selectedItem.
            binding.root.onClick { onItemClick(position) }
        }
    }

    private companion object {
        const val NO_SELECTION = -1
    }
}
