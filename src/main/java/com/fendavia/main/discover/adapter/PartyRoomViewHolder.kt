/*
 * Fills one party-room card from a RoomUiModel. bind copies the model's text, badges and images
 * into the view binding and remembers the model. The click listener is set once in init and passes
 * the last bound model to the caller's callback. Image slots with a missing or blank URL are
 * hidden and cleared. The tag image is fitted to a fixed 16dp height and keeps its aspect ratio.
 */
package com.fendavia.main.discover.adapter

import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemPartyRoomBinding
import com.fendavia.core.R
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.data.config.SystemConfigManager
import com.fendavia.main.discover.model.RoomUiModel
import com.fendavia.ui.utils.GlideUtils

/**
 * 语音房卡片：将 [RoomUiModel] 映射到 [ItemPartyRoomBinding] 各视图。
 * 业务点击通过构造函数回调向上传出。
 */
class PartyRoomViewHolder(
    private val binding: ItemPartyRoomBinding,
    onRoomClick: (RoomUiModel) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Null until the first bind, so a click before then does nothing. It is replaced on each bind,
     * so a recycled card reports the room it now shows.
     */
    private var boundRoom: RoomUiModel? = null

    init {
        // Registered once per holder, not per bind; it reads boundRoom only when the click
        // happens.
        binding.root.onClick {
            boundRoom?.let(onRoomClick)
        }
    }

    /** 用 UI 层模型更新卡片 */
    fun bind(room: RoomUiModel) {
        boundRoom = room
        binding.tvName.text = room.name
        binding.tvHotScore.text = room.hotScore
        // A blank hot score hides both the score text and its icon.
        binding.tvHotScore.isVisible = room.hotScore.isNotBlank()
        binding.ivHot.isVisible = room.hotScore.isNotBlank()
        binding.ivCoinBadge.isVisible = room.showCoinBadge
        binding.ivOfficialBadge.bind(SystemConfigManager.RoomTag.OFFICIAL, room.isOfficial)
        binding.ivCoinSellerBadge.bind(SystemConfigManager.RoomTag.COIN_DEALER, room.isCoinSeller)
        // A null, zero or negative crown level hides the label and sets its text to null.
        binding.tvCrownLevel.isVisible = (room.crownLevel ?: 0) > 0
        binding.tvCrownLevel.text = room.crownLevel?.takeIf { it > 0 }?.let {
            // A figure space (U+2007) is appended after the formatted level.
            binding.root.context.getString(R.string.room_crown_level, it) + "\u2007"
        }
        val ctx = binding.root.context
        GlideUtils.load(
            ctx,
            room.coverUrl,
            binding.ivCover,
            com.fendavia.ui.R.mipmap.ic_placeholder_150,
            radius = 12.dp2px(),
        )
        bindImage(binding.ivCountryFlag, room.countryIconUrl, circle = true)
        bindImage(binding.ivPlayIcon, room.playIconUrl)
        bindTag(room.tagImageUrl)
    }

    /** 小图/标识等单图加载 */
    private fun bindImage(
        imageView: ImageView,
        url: String?,
        circle: Boolean = false,
    ) {
        imageView.isVisible = !url.isNullOrBlank()
        // Clearing the load and the drawable stops a recycled view from showing the previous
        // room's image.
        if (url.isNullOrBlank()) {
            GlideUtils.clear(imageView.context, imageView)
            imageView.setImageDrawable(null)
            return
        }
        GlideUtils.load(imageView.context, url, imageView, isCircle = circle)
    }

    /** 标签图按固定高度等比缩放 */
    private fun bindTag(url: String?) {
        val imageView = binding.ivTagIcon
        imageView.isVisible = !url.isNullOrBlank()
        if (url.isNullOrBlank()) {
            GlideUtils.clear(imageView.context, imageView)
            imageView.setImageDrawable(null)
            return
        }
        val height = 16.dp2px()
        // Width follows the intrinsic aspect ratio. With a 48px height, a 60x20 image gets
        // 48*60/20 = 144px. A zero intrinsic height falls back to a square, and the width is never
        // below 1px.
        GlideUtils.loadWithSize(
            imageView.context,
            url,
            imageView,
            sizeOf = { width, intrinsicHeight ->
                val scaledWidth = if (intrinsicHeight > 0) height * width / intrinsicHeight else height
                scaledWidth.coerceAtLeast(1) to height
            },
        )
    }
}
