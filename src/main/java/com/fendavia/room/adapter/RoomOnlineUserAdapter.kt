/*
 * Shows online users with an avatar and frame, a nickname, a gender icon and level badges. A
 * contribution figure is added only while CurrentRoomManager reports the current room as the
 * user's own. submit replaces the list and redraws all rows. Taps go through the nullable
 * onUserClickListener, which is read at tap time.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemRoomOnlineUserBinding
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.core.model.Gender
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.RoomOnlineUser
import com.fendavia.ui.widget.UserBadgeView
import com.fendavia.ui.widget.decoration.AvatarFrameView

/**
 * 在线用户列表 Adapter：用 [AvatarFrameView] 显示头像与头像框，另有昵称、性别图标与 [UserBadgeView] 徽章；
 * 在自己的房间内额外显示贡献值。点击事件透出。
 */
class RoomOnlineUserAdapter : RecyclerView.Adapter<RoomOnlineUserAdapter.UserViewHolder>() {

    private val users = mutableListOf<RoomOnlineUser>()

    var onUserClickListener: ((RoomOnlineUser) -> Unit)? = null

    fun submit(list: List<RoomOnlineUser>) {
        users.clear()
        users.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val binding = ItemRoomOnlineUserBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return UserViewHolder(binding)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.bind(users[position])
    }

    override fun getItemCount(): Int = users.size

    inner class UserViewHolder(private val binding: ItemRoomOnlineUserBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(user: RoomOnlineUser) {
            // The frame URLs are null when the user has no avatarFrame.
            binding.frameAvatar.bind(
                avatarUrl = user.avatar,
                animationUrl = user.avatarFrame?.animation,
                imageUrl = user.avatarFrame?.goodsImage
            )
            binding.tvNickname.text = user.nickname
            bindGender(user.gender)
            binding.badgeUser.bind(
                user.vipLevel,
                user.wealthLevel,
                null,
                adminLevel = user.adminLevel,
                levelLabel = user.levelLabel
            )
            // 贡献值：仅在自己的房间且有值时显示
            val contribution = user.contribution
            // Blank or null contribution hides the layout, for example "" or "  ". isMyRoom is
            // read at bind time, so if it changes, the rows only update after they are rebound
            // (for example via submit).
            val showContribution = CurrentRoomManager.isMyRoom && !contribution.isNullOrBlank()
            binding.layoutContribution.visibleOrGone(showContribution)
            if (showContribution) {
                // The text is only written when the layout is visible, so a hidden layout may
                // still hold a recycled row's old value.
                binding.tvContribution.text = contribution
            }
            binding.root.onClick { onUserClickListener?.invoke(user) }

        }
        /** 性别图标：gender 为 null 时隐藏。 */
        private fun bindGender(gender: Int?) {
            if (gender == null) {
                binding.ivGender.visibleOrGone(false)
                return
            }
            binding.ivGender.visibleOrGone(true)
            // Any non-null gender that Gender.isFemale rejects gets the male icon, including
            // unexpected values.
            binding.ivGender.setImageResource(
                if (Gender.isFemale(gender)) R.drawable.ic_room_gender_female
                else R.drawable.ic_room_gender_male
            )
        }
    }
}
