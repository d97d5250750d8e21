/*
 * Lists users who can be shared to, one row each with a circular avatar, nickname, formatted user
 * id and a share icon. Tapping the icon passes that row's user to onShareClick.
 * RoomSharePageAdapter gives each page one of these and fills it through submit, which replaces
 * the contents and redraws everything.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemRoomShareUserBinding
import com.fendavia.core.R
import com.fendavia.core.ext.onClick
import com.fendavia.room.model.RoomShareUser
import com.fendavia.ui.utils.GlideUtils

class RoomShareUserAdapter(
    private val onShareClick: (RoomShareUser) -> Unit
) : RecyclerView.Adapter<RoomShareUserAdapter.UserViewHolder>() {

    /**
     * The adapter keeps its own copy. submit copies the elements, so later changes to the caller's
     * list do not show until the next submit.
     */
    private val users = mutableListOf<RoomShareUser>()

    fun submit(list: List<RoomShareUser>) {
        users.clear()
        users.addAll(list)
        // This is a full refresh with no diffing.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        return UserViewHolder(
            ItemRoomShareUserBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.bind(users[position])
    }

    override fun getItemCount(): Int = users.size

    inner class UserViewHolder(
        private val binding: ItemRoomShareUserBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(user: RoomShareUser) {
            GlideUtils.load(binding.root.context, user.avatar, binding.ivAvatar, isCircle = true)
            binding.tvNickname.text = user.nickname
            // The user id is placed into the room_share_user_id format string.
            binding.tvUserId.text = binding.root.context.getString(
                R.string.room_share_user_id,
                user.userId
            )
            // The click handler is set again on every bind, so a recycled row shares the user it
            // now shows.
            binding.ivShare.onClick { onShareClick(user) }
        }
    }
}
