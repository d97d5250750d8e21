/*
 * Shows up to six photo strings in a grid through GlideUtils, plus a trailing add tile that calls
 * onAdd. submitPhotos replaces the list and redraws everything. Spacing adds gaps for three
 * columns.
 */
package com.fendavia.main.mine.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemProfileAlbumBinding
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.ui.utils.GlideUtils

class ProfileAlbumAdapter(
    private val onAdd: () -> Unit
) : RecyclerView.Adapter<ProfileAlbumAdapter.Holder>() {

    private var photos: List<String> = emptyList()

    fun submitPhotos(value: List<String>) {
        if (photos == value) return
        // Stores a copy, so later edits to the caller's list cannot change the rows behind
        // getItemCount.
        photos = value.toList()
        notifyDataSetChanged()
    }

    // One extra "add" slot at the end while fewer than 6 photos are shown
    override fun getItemCount(): Int = photos.size + if (photos.size < 6) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(ItemProfileAlbumBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val binding = holder.binding
        // True only for the extra slot, which exists only while there are fewer than 6 photos.
        val isAdd = position == photos.size
        binding.ivAdd.isVisible = isAdd
        // Clears any earlier listener so a recycled add tile reused for a photo is no longer
        // clickable.
        binding.root.setOnClickListener(null)
        binding.root.isClickable = isAdd
        if (isAdd) {
            GlideUtils.clear(binding.root.context, binding.ivPhoto)
            binding.ivPhoto.setImageDrawable(null)
            binding.root.onClick { onAdd() }
        } else {
            GlideUtils.load(binding.root.context, photos[position], binding.ivPhoto)
        }
    }

    class Holder(val binding: ItemProfileAlbumBinding) : RecyclerView.ViewHolder(binding.root)

    class Spacing : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return
            val space = parent.context.dp2px(14f)
            val column = position % 3
            // Splits the gap so every cell loses the same width: space 42px gives start/end 0/28,
            // 14/14 and 28/0 for the three columns.
            val start = column * space / 3
            val end = space - (column + 1) * space / 3
            if (parent.layoutDirection == android.util.LayoutDirection.RTL) {
                outRect.set(end, 0, start, 0)
            } else {
                outRect.set(start, 0, end, 0)
            }
            // Items from the second row down get the same gap above them.
            if (position >= 3) outRect.top = space
        }
    }
}
