/*
 * Shows online users as rows with a circular avatar and a nickname. submit replaces the whole list
 * and redraws every row. Taps are routed through the mutable onUserClickListener, which is read
 * when the tap happens, so it can be set or swapped after rows are bound. While it is null, taps
 * do nothing.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemRoomOnlineSvipBinding
import com.fendavia.core.ext.onClick
import com.fendavia.room.model.RoomOnlineUser
import com.fendavia.ui.utils.GlideUtils

/**
 * SVIP 在线用户列表：仅显示头像和昵称，点击事件透出。
 */
class RoomOnlineSvipAdapter : RecyclerView.Adapter<RoomOnlineSvipAdapter.SvipViewHolder>() {

    private val users = mutableListOf<RoomOnlineUser>()

    var onUserClickListener: ((RoomOnlineUser) -> Unit)? = null

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen until submit is called again.
     */
    fun submit(list: List<RoomOnlineUser>) {
        users.clear()
        users.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SvipViewHolder {
        val binding = ItemRoomOnlineSvipBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return SvipViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SvipViewHolder, position: Int) {
        holder.bind(users[position])
    }

    override fun getItemCount(): Int = users.size

    inner class SvipViewHolder(private val binding: ItemRoomOnlineSvipBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(user: RoomOnlineUser) {
            GlideUtils.load(binding.root.context, user.avatar, binding.ivAvatar, isCircle = true)
            binding.tvNickname.text = user.nickname
            binding.root.onClick { onUserClickListener?.invoke(user) }
        }
    }
}
