/*
 * Renders quick-message groups as cards, followed by one row for adding a group. Each card lists
 * the group's non-blank text entries and image thumbnails and has edit, delete and send actions.
 * Callers pass plain groups to submitGroups, which wraps them into QuickListRow values before
 * ListAdapter diffs them. The Group and Add rows use separate view types and holders. Card buttons
 * return the QuickMessageResp last bound to that holder, while the add row only calls onAdd.
 */
package com.fendavia.message.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemQuickListAddBinding
import com.fendavia.chat.databinding.ItemQuickListGroupBinding
import com.fendavia.chat.databinding.ItemQuickListImageBinding
import com.fendavia.chat.databinding.ItemQuickListTextBinding
import com.fendavia.core.R
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.message.data.model.response.QuickMessageItemResp
import com.fendavia.message.data.model.response.QuickMessageResp
import com.fendavia.ui.utils.GlideUtils

/** 分组列表（卡片 + 文本/图片预览 + 添加分组行） */
class QuickMessageListAdapter(
    private val onEdit: (QuickMessageResp) -> Unit,
    private val onDelete: (QuickMessageResp) -> Unit,
    private val onSend: (QuickMessageResp) -> Unit,
    private val onAdd: () -> Unit,
) : ListAdapter<QuickListRow, RecyclerView.ViewHolder>(Diff) {

    /**
     * Example: three groups with maxCount 10 give four rows, with the Add row last showing 3 and
     * 10. With no groups, only the Add row is shown.
     */
    fun submitGroups(groups: List<QuickMessageResp>, maxCount: Int) {
        val rows = ArrayList<QuickListRow>(groups.size + 1)
        groups.forEach { rows += QuickListRow.Group(it) }
        rows += QuickListRow.Add(count = groups.size, maxCount = maxCount)
        submitList(rows)
    }

    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is QuickListRow.Group -> TYPE_GROUP
        is QuickListRow.Add -> TYPE_ADD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // Any view type other than TYPE_ADD builds a GroupVH.
            TYPE_ADD -> AddVH(ItemQuickListAddBinding.inflate(inflater, parent, false), onAdd)
            else -> GroupVH(ItemQuickListGroupBinding.inflate(inflater, parent, false), onEdit, onDelete, onSend)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = getItem(position)) {
            is QuickListRow.Group -> (holder as GroupVH).bind(row.message)
            is QuickListRow.Add -> (holder as AddVH).bind(row)
        }
    }

    private class AddVH(
        private val binding: ItemQuickListAddBinding,
        onAdd: () -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.layoutAdd.onClick { onAdd() }
        }

        fun bind(item: QuickListRow.Add) {
            binding.tvAddList.text = binding.root.context.getString(
                R.string.message_chat_quick_add_count,
                item.count,
                item.maxCount,
            )
        }
    }

    private class GroupVH(
        private val binding: ItemQuickListGroupBinding,
        onEdit: (QuickMessageResp) -> Unit,
        onDelete: (QuickMessageResp) -> Unit,
        onSend: (QuickMessageResp) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set on each bind and read when a button is clicked, so a recycled holder reports the
         * group it now shows. Clicks before the first bind do nothing.
         */
        private var message: QuickMessageResp? = null
        private val inflater = LayoutInflater.from(binding.root.context)

        init {
            binding.ivEdit.onClick { message?.let(onEdit) }
            binding.ivDelete.onClick { message?.let(onDelete) }
            binding.tvSend.onClick { message?.let(onSend) }
        }

        fun bind(item: QuickMessageResp) {
            message = item
            binding.tvGroupTitle.text = item.title ?: ""
            bindItems(item.items ?: emptyList())
        }

        private fun bindItems(items: List<QuickMessageItemResp>) {
            val container = binding.layoutItems
            // Entry views are rebuilt on every bind because a recycled card still holds the
            // previous group's children.
            container.removeAllViews()
            items.forEach { entry ->
                val text = entry.content?.trim().orEmpty()
                // Content is trimmed first, so an entry that is null, empty or only whitespace
                // adds no view.
                if (text.isEmpty()) return@forEach
                // Entry type 1 means image, and its trimmed content is used as the load model.
                // Every other type value, null included, is shown as text.
                if (entry.type == TYPE_IMAGE) {
                    addImage(container, text)
                } else {
                    addText(container, text)
                }
            }
        }

        private fun addText(parent: LinearLayout, text: String) {
            val itemBinding = ItemQuickListTextBinding.inflate(inflater, parent, false)
            itemBinding.tvContent.text = text
            parent.addView(itemBinding.root)
        }

        private fun addImage(parent: LinearLayout, url: String) {
            val itemBinding = ItemQuickListImageBinding.inflate(inflater, parent, false)
            GlideUtils.load(
                context = parent.context,
                model = url,
                imageView = itemBinding.ivThumb,
                radius = parent.context.dp2px(8f),
            )
            parent.addView(itemBinding.root)
        }

        private companion object {
            /**
             * This is compared with the entry's type field, not with an adapter view type, so it
             * can share the value 1 with TYPE_GROUP.
             */
            const val TYPE_IMAGE = 1
        }
    }

    private object Diff : DiffUtil.ItemCallback<QuickListRow>() {
        override fun areItemsTheSame(oldItem: QuickListRow, newItem: QuickListRow): Boolean = when {
            // submitGroups adds a single Add row, so the old and new Add rows count as the same
            // item. A changed count is then caught by areContentsTheSame and the row rebinds.
            oldItem is QuickListRow.Add && newItem is QuickListRow.Add -> true
            oldItem is QuickListRow.Group && newItem is QuickListRow.Group -> {
                val oldId = oldItem.message.id
                val newId = newItem.message.id
                // Groups match by id when both have one. If either id is null, the whole messages
                // are compared instead, so any edit to such a group makes it a different item.
                if (oldId != null && newId != null) oldId == newId else oldItem.message == newItem.message
            }
            else -> false
        }

        override fun areContentsTheSame(oldItem: QuickListRow, newItem: QuickListRow): Boolean = oldItem == newItem
    }

    private companion object {
        const val TYPE_GROUP = 1
        const val TYPE_ADD = 2
    }
}
