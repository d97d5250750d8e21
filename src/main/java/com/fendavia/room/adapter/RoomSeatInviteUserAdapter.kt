/*
 * Shows a list of online room users, one row each with avatar frame, nickname, gender icon, level
 * badge and an invite button. Tapping invite passes that row's user to onInviteClickListener.
 * submit swaps in a whole new list and redraws every row. The listener is looked up at tap time,
 * so it can be set before or after the list is filled.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemRoomSeatInviteUserBinding
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.core.model.Gender
import com.fendavia.room.model.RoomOnlineUser

class RoomSeatInviteUserAdapter : RecyclerView.Adapter<RoomSeatInviteUserAdapter.UserViewHolder>() {

    /**
     * The adapter keeps its own copy. submit copies the elements, so later changes to the caller's
     * list do not reach the rows until the next submit.
     */
    private val users = ArrayList<RoomOnlineUser>()
    var onInviteClickListener: ((RoomOnlineUser) -> Unit)? = null

    fun submit(list: List<RoomOnlineUser>) {
        users.clear()
        users.addAll(list)
        // This is a full refresh with no diffing, so every visible row is bound again.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val binding = ItemRoomSeatInviteUserBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return UserViewHolder(binding)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.bind(users[position])
    }

    override fun getItemCount(): Int = users.size

    inner class UserViewHolder(
        private val binding: ItemRoomSeatInviteUserBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(user: RoomOnlineUser) {
            // A user without an avatar frame passes null for both the animation and the goods
            // image.
            binding.frameAvatar.bind(user.avatar, user.avatarFrame?.animation, user.avatarFrame?.goodsImage)
            binding.tvNickname.text = user.nickname
            bindGender(user.gender)
            binding.badgeUser.bind(
                user.vipLevel,
                user.wealthLevel,
                null,
                adminLevel = user.adminLevel,
                levelLabel = user.levelLabel
            )
            // The click handler is set again on every bind. A recycled row then invites the user
            // it now shows, not the one it showed before.
            binding.tvInvite.onClick { onInviteClickListener?.invoke(user) }
        }

        private fun bindGender(gender: Int?) {
            // The icon is hidden on purpose, because a recycled view may still be showing the
            // previous user's icon.
            if (gender == null) {
                binding.ivGender.visibleOrGone(false)
                return
            }
            // The icon is made visible again in case a recycled view had it hidden. Any gender
            // value for which Gender.isFemale is false gets the male icon.
            binding.ivGender.visibleOrGone(true)
            val resId = if (Gender.isFemale(gender)) {
                R.drawable.ic_room_gender_female
            } else {
                R.drawable.ic_room_gender_male
            }
            binding.ivGender.setImageResource(resId)
        }
    }
}
