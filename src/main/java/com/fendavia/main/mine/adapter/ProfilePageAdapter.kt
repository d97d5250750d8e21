/*
 * Shows a user profile as two RecyclerView pages: position 0 holds the room, bio and agency card,
 * and position 1 holds honor badges and a gift wall. The adapter stores the latest profile and
 * room label URL, and each submit call refreshes only the pages that read that value. Badge
 * animations on the honor page follow the lifecycle owner found from the view tree. They are built
 * only while that owner is at least STARTED, and they are released on stop, detach, recycle or
 * destroy.
 */
package com.fendavia.main.mine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemProfileBadgeBinding
import com.fendavia.chat.databinding.PageProfileHonorBinding
import com.fendavia.chat.databinding.PageProfileInfoBinding
import com.fendavia.core.R
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.core.h5.H5Config
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.upload.CosConfig
import com.fendavia.data.user.model.MyInfoResponse
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IWebViewService
import com.fendavia.ui.utils.GlideUtils
import com.fendavia.ui.widget.decoration.DecorationMediaView

class ProfilePageAdapter(
    private val isSelfProfile: Boolean,
    private val profileUserId: Long,
    private val onRoomClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until submitProfile first runs. Until then the profile page is left unbound,
     * while the honor page binds with null and shows zero counts and placeholders.
     */
    private var profile: MyInfoResponse? = null
    private var roomLabelImageUrl: String? = null

    /**
     * Both pages read this response, so both positions are refreshed. The stored room label URL is
     * kept as it is.
     */
    fun submitProfile(info: MyInfoResponse) {
        profile = info
        notifyItemChanged(PROFILE_PAGE)
        notifyItemChanged(HONOR_PAGE)
    }

    /**
     * Only the profile page draws the label, so only position 0 is refreshed. The label still
     * shows only when the profile has a roomId above zero.
     */
    fun submitRoomLabelImage(url: String?) {
        roomLabelImageUrl = url
        notifyItemChanged(PROFILE_PAGE)
    }

    /**
     * The position doubles as the view type, so 0 builds a ProfileHolder and any other value
     * builds a HonorHolder.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == PROFILE_PAGE) {
            ProfileHolder(PageProfileInfoBinding.inflate(inflater, parent, false), onRoomClick)
        } else {
            HonorHolder(PageProfileHonorBinding.inflate(inflater, parent, false), profileUserId)
        }
    }

    /**
     * A ProfileHolder is skipped while profile is null and keeps whatever it showed before. A
     * HonorHolder binds even with null.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ProfileHolder)?.let { profile?.let { p -> it.bind(p, roomLabelImageUrl, isSelfProfile) } }
        (holder as? HonorHolder)?.bind(profile)
    }

    /**
     * attach runs after the view joins a window, where findViewTreeLifecycleOwner can reach the
     * hosting owner.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder as? HonorHolder)?.attach()
    }

    /**
     * Players are released whenever the page leaves the window. They come back only after a later
     * attach and a fresh renderWalls.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as? HonorHolder)?.detach()
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Recycling also detaches, so a reused holder starts with no observer and no players.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? HonorHolder)?.detach()
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int = PAGE_COUNT

    private class HonorHolder(
        private val binding: PageProfileHonorBinding,
        private val profileUserId: Long,
    ) : RecyclerView.ViewHolder(binding.root), DefaultLifecycleObserver {
        /**
         * Four badge slots are inflated straight into badgeSlots with attachToParent true. Slot i
         * shows entry i of honorRespVOList, so entries past index 3 are never drawn.
         */
        private val slots = List(4) {
            ItemProfileBadgeBinding.inflate(
                LayoutInflater.from(binding.root.context),
                binding.badgeSlots,
                true
            )
        }
        private val giftSlots = List(4) {
            ItemProfileBadgeBinding.inflate(
                LayoutInflater.from(binding.root.context),
                binding.giftSlots,
                true
            )
        }
        /**
         * Each gift slot gets a full-size ImageView added over its inflated content. Gifts are
         * drawn through Glide here rather than through a DecorationMediaView.
         */
        private val giftImages = giftSlots.map { slot ->
            ImageView(binding.root.context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                slot.root.addView(this, android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }

        /**
         * Holds the players made by bindSlot. clearPlayers must run before new ones are added, or
         * old players would stay in the slots.
         */
        private val players = mutableListOf<DecorationMediaView>()
        /**
         * Set only by attach. While it is null, renderWalls removes players and draws none.
         */
        private var lifecycleOwner: LifecycleOwner? = null
        private var profile: MyInfoResponse? = null

        init {
            binding.badgeWallClick.onClick {
                openWall("/badge", R.string.profile_badge_wall)
            }
            binding.giftWallClick.onClick {
                openWall("/giftWall", R.string.profile_gift_wall)
            }
        }

        fun bind(info: MyInfoResponse?) {
            profile = info
            // The badge count comes from honorCount, not from the list, so it can exceed the four
            // slots. The gift count is the list size.
            binding.tvBadgeCount.text = (info?.userInfoRespVO?.honorCount ?: 0L).toString()
            binding.tvGiftCount.text = (info?.giftWall?.list?.size ?: 0).toString()
            // For example, with two honors, slots 0 and 1 hide their placeholder and slots 2 and 3
            // show it.
            slots.forEachIndexed { index, slot ->
                slot.placeholder.isVisible = info?.userInfoRespVO?.honorRespVOList?.getOrNull(index) == null
            }
            giftSlots.forEachIndexed { index, slot ->
                val item = info?.giftWall?.list?.getOrNull(index)
                LogUtils.d("礼物 墙数据。" + info?.giftWall?.list?.size + "   " + index + "  " + item?.giftName + "  " + item?.image)
                slot.placeholder.isVisible = item == null
                val image = giftImages[index]
                // Clearing the pending request and the drawable first stops a recycled slot from
                // showing an earlier gift or receiving a late load.
                GlideUtils.clear(binding.root.context, image)
                image.setImageDrawable(null)
                image.isVisible = item != null
                if (item != null) {
                    GlideUtils.load(
                        binding.root.context,
                        CosConfig.absoluteUrl(item.image?.trim()),
                        image,
                        0, // Glide plays a GIF by itself
                    )
                }
            }
            // If the owner is not yet STARTED, this draws nothing; onStart draws the badges later.
            renderWalls()
        }

        /**
         * Removing the observer from the previous owner first keeps it registered at most once
         * when the view is re-attached.
         */
        fun attach() {
            lifecycleOwner?.lifecycle?.removeObserver(this)
            lifecycleOwner = binding.root.findViewTreeLifecycleOwner()
            lifecycleOwner?.lifecycle?.addObserver(this)
        }

        fun detach() {
            lifecycleOwner?.lifecycle?.removeObserver(this)
            lifecycleOwner = null
            clearPlayers()
        }

        /**
         * onStop released the players, so they are rebuilt here from the stored profile.
         */
        override fun onStart(owner: LifecycleOwner) {
            renderWalls()
        }

        override fun onStop(owner: LifecycleOwner) {
            clearPlayers()
        }

        /**
         * Dropping the owner reference on destroy keeps this holder from holding onto a finished
         * owner.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            detach()
        }

        private fun renderWalls() {
            clearPlayers()
            // Players are cleared before this check, so a stopped or detached page ends with empty
            // badge slots.
            if (lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) != true) return
            slots.forEachIndexed { index, slot ->
                val honor = profile?.userInfoRespVO?.honorRespVOList?.getOrNull(index) ?: return@forEachIndexed
                bindSlot(slot, honor.honorAnimation, honor.honorImage)
            }
        }

        private fun bindSlot(slot: ItemProfileBadgeBinding, animation: String?, image: String?) {
            val player = DecorationMediaView(binding.root.context)
            slot.root.addView(player, android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT))
            players += player
            // The static image falls back to an empty string when the URL resolves to null, while
            // the animation URL may stay null.
            player.bind(CosConfig.absoluteUrl(animation?.trim()), CosConfig.absoluteUrl(image?.trim()) ?: "", true, true)
        }

        private fun clearPlayers() {
            players.forEach { player ->
                player.release()
                (player.parent as? android.view.ViewGroup)?.removeView(player)
            }
            players.clear()
        }

        private fun openWall(route: String, titleRes: Int) {
            // Ids of zero or below open nothing.
            if (profileUserId <= 0L) return
            val context = binding.root.context
            RouterManager.getService(IWebViewService::class.java)?.openWebView(
                context,
                H5Config.url("$route?userId=$profileUserId"),
                context.getString(titleRes),
                true
            )
        }
    }

    private class ProfileHolder(
        private val binding: PageProfileInfoBinding,
        onRoomClick: () -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.roomSection.onClick { onRoomClick() }
        }

        fun bind(info: MyInfoResponse, roomLabelImageUrl: String?, isSelfProfile: Boolean) {
            val context = binding.root.context
            // A null roomId counts as 0, which means no room.
            val hasRoom = (info.roomId ?: 0L) > 0L
            binding.roomSection.isVisible = hasRoom
            // The agency card sits after the room section when a room is present. Otherwise it
            // pins to the parent's start, so it moves into the space the hidden room section
            // leaves.
            binding.mcAgencyCard.updateLayoutParams<ConstraintLayout.LayoutParams> {
                startToEnd = if (hasRoom) com.fendavia.chat.R.id.roomSection else ConstraintLayout.LayoutParams.UNSET
                startToStart = if (hasRoom) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
            }
            if (hasRoom) {
                val cover = CosConfig.absoluteUrl(info.roomCover)
                if (cover.isNullOrBlank()) {
                    GlideUtils.clear(context, binding.ivRoomCover)
                    binding.ivRoomCover.setImageDrawable(null)
                } else {
                    GlideUtils.load(context, cover, binding.ivRoomCover)
                }
                // The ifBlank turns a whitespace-only title into an empty one.
                binding.tvRoomTitle.text = info.roomTitle?.ifBlank { "" } ?: ""
                bindRoomLabel(roomLabelImageUrl)
            }
            binding.tvBio.text = info.userInfoRespVO?.sign.orEmpty().ifBlank { context.getString(R.string.profile_no_bio) }
            val hasAgency = info.agentId != null
            // An agency whose id equals the user's own id gets the same wording as having no
            // agency.
            val isOwnAgency = hasAgency && info.agentId == info.userInfoRespVO?.id
            binding.tvAgency.setText(
                when {
                    // For example, a self profile whose agentId equals its own user id shows
                    // profile_my_agency. A different agentId shows profile_joined_agency.
                    isSelfProfile -> if (!hasAgency || isOwnAgency) R.string.profile_my_agency else R.string.profile_joined_agency
                    // gender 0 selects the female wording
                    info.userInfoRespVO?.gender == 0 -> if (!hasAgency || isOwnAgency) R.string.profile_her_agency else R.string.profile_agency_she_joined
                    else -> if (!hasAgency || isOwnAgency) R.string.profile_his_agency else R.string.profile_agency_he_joined
                }
            )
            // These four visibility flags switch between the empty state and the filled agency
            // card.
            binding.clNoAgency.isVisible = !hasAgency
            binding.ivAgencyCover.isVisible = hasAgency
            binding.tvAgencyTitle.isVisible = hasAgency
            binding.ivAgencyNum.isVisible = hasAgency
            if (hasAgency) {
                binding.tvAgencyTitle.text = info.agentNickname.orEmpty()
                binding.ivAgencyNum.text = (info.hostCount ?: 0L).toString()
                val avatar = CosConfig.absoluteUrl(info.agentAvatar)
                if (avatar.isNullOrBlank()) {
                    GlideUtils.clear(context, binding.ivAgencyCover)
                    binding.ivAgencyCover.setImageDrawable(null)
                } else {
                    GlideUtils.load(context, avatar, binding.ivAgencyCover)
                }
            } else {
                // Clearing the image here stops a recycled view from keeping the previous user's
                // agency avatar.
                GlideUtils.clear(context, binding.ivAgencyCover)
                binding.ivAgencyCover.setImageDrawable(null)
            }
        }

        private fun bindRoomLabel(url: String?) {
            binding.ivRoomLabel.isVisible = !url.isNullOrBlank()
            if (url.isNullOrBlank()) {
                GlideUtils.clear(binding.root.context, binding.ivRoomLabel)
                binding.ivRoomLabel.setImageDrawable(null)
                return
            }
            // The label height is fixed at 16dp, and the width keeps the source aspect ratio. For
            // example, a 48 px height and a 96x24 source give 48*96/24 = 192 px. A zero source
            // height falls back to a square, and coerceAtLeast keeps the width at least 1.
            val height = 16.dp2px()
            GlideUtils.loadWithSize(binding.root.context, url, binding.ivRoomLabel, { width, originHeight ->
                val scaledWidth = if (originHeight > 0) height * width / originHeight else height
                scaledWidth.coerceAtLeast(1) to height
            })
        }
    }

    private companion object {
        /**
         * PAGE_COUNT must match the positions that onCreateViewHolder and submitProfile handle.
         */
        const val PROFILE_PAGE = 0
        const val HONOR_PAGE = 1
        const val PAGE_COUNT = 2
    }
}
