/*
 * Shows one quick-message group's entries as text rows and image thumbnails, each with delete and
 * edit buttons. getItemViewType, onCreateViewHolder and onBindViewHolder must agree on the view
 * types. Both callbacks receive the adapter position read at click time, not the item, so the
 * caller resolves it against the list it last submitted.
 */
package com.fendavia.message.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemQuickMessageImageBinding
import com.fendavia.chat.databinding.ItemQuickMessageTextBinding
import com.fendavia.core.ext.onClick
import com.fendavia.message.model.QuickMessageItem
import com.fendavia.ui.utils.GlideUtils

/** 单个快捷分组内编辑页（仅文本/图片列表，无标题行） */
class QuickMessageEditAdapter(
    private val onDelete: (Int) -> Unit,
    private val onEdit: (Int) -> Unit,
) : ListAdapter<QuickMessageItem, RecyclerView.ViewHolder>(Diff) {

    /**
     * Each item kind maps to its own view type. The when has no else branch, so a new
     * QuickMessageItem subtype will not compile until it is handled here.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is QuickMessageItem.Text -> TYPE_TEXT
        is QuickMessageItem.Image -> TYPE_IMAGE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Any view type other than TYPE_TEXT builds an ImageVH.
            TYPE_TEXT -> TextVH(ItemQuickMessageTextBinding.inflate(inflater, parent, false), onDelete, onEdit)
            else -> ImageVH(ItemQuickMessageImageBinding.inflate(inflater, parent, false), onDelete, onEdit)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on this holder having been created from the view type that
        // getItemViewType returned for the same item.
        when (val item = getItem(position)) {
            is QuickMessageItem.Text -> (holder as TextVH).bind(item)
            is QuickMessageItem.Image -> (holder as ImageVH).bind(item)
        }
    }

    private class TextVH(
        private val binding: ItemQuickMessageTextBinding,
        private val onDelete: (Int) -> Unit,
        private val onEdit: (Int) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Listeners are set once per holder rather than on every bind, so they look up the
         * position only when clicked.
         */
        init {
            binding.layoutDelete.onClick { pos(onDelete) }
            binding.layoutEdit.onClick { pos(onEdit) }
        }

        fun bind(item: QuickMessageItem.Text) {
            binding.tvContent.text = item.content
        }

        /**
         * bindingAdapterPosition is NO_POSITION while the holder is detached or its item has just
         * been removed. In that case the click is dropped rather than passing -1 to the callback.
         */
        private fun pos(block: (Int) -> Unit) {
            val p = bindingAdapterPosition
            if (p != RecyclerView.NO_POSITION) block(p)
        }
    }

    private class ImageVH(
        private val binding: ItemQuickMessageImageBinding,
        private val onDelete: (Int) -> Unit,
        private val onEdit: (Int) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.layoutDelete.onClick { pos(onDelete) }
            binding.layoutEdit.onClick { pos(onEdit) }
        }

        fun bind(item: QuickMessageItem.Image) {
            GlideUtils.load(binding.root.context, item.imageUrl, binding.ivThumb, radius = 8)
        }

        private fun pos(block: (Int) -> Unit) {
            val p = bindingAdapterPosition
            if (p != RecyclerView.NO_POSITION) block(p)
        }
    }

    private object Diff : DiffUtil.ItemCallback<QuickMessageItem>() {
        /**
         * Items match by id. An edited item that keeps its id then has its contents compared with
         * == and is rebound in place.
         */
        override fun areItemsTheSame(oldItem: QuickMessageItem, newItem: QuickMessageItem): Boolean = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: QuickMessageItem, newItem: QuickMessageItem): Boolean = oldItem == newItem
    }

    private companion object {
        const val TYPE_TEXT = 1
        const val TYPE_IMAGE = 2
    }
}
