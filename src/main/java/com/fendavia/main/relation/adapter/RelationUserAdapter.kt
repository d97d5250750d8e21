/*
 * Displays one page of relation users. submit replaces the whole list, and each Holder fills in
 * the nickname, ID capsule, wealth level, avatar and frame from a RelationUserUi. A tap on a row
 * passes that row's item to onClick.
 */
package com.fendavia.main.relation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemRelationUserBinding
import com.fendavia.core.ext.onClick
import com.fendavia.main.relation.model.RelationUserUi

/**
 * 关系列表 item 适配器（头像+昵称+ID 胶囊+等级）。
 * 头像框走 AvatarFrameView。
 */
class RelationUserAdapter(
    private val onClick: (RelationUserUi) -> Unit
) : RecyclerView.Adapter<RelationUserAdapter.Holder>() {

    private val items = mutableListOf<RelationUserUi>()

    fun submit(list: List<RelationUserUi>) {
        // The elements are copied into `items`, and the caller's list object is not kept.
        items.clear()
        items.addAll(list)
        // There is no diffing, so every row is redrawn on each submit.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemRelationUserBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class Holder(
        private val binding: ItemRelationUserBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: RelationUserUi) {
            binding.tvNickname.text = item.nickname
            // ID 胶囊（靓号 / ID）
            binding.userIdView.bind(item.userId, item.prettyNumber, false)
            // 财富等级
            binding.tvWealthLevel.setLevel(item.userLevel)
            // 头像 + 头像框
            binding.avatarFrame.bind(
                avatarUrl = item.avatarUrl,
                animationUrl = item.avatarFrame?.animation,
                imageUrl = item.avatarFrame?.goodsImage
            )
            // The click handler is set again on each bind, so a recycled row reports the item it
            // currently shows.
            binding.root.onClick { onClick(item) }
        }
    }
}
