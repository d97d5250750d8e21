/*
 * Binds one room item in the discover list. It sets the name, hot score and coin badge, and loads
 * the cover, flag, tag and play images through GlideUtils, clearing each image and hiding or
 * replacing it when its URL is blank. It also builds an overlapping row of viewer avatars. The
 * click listener is set once in init and reads the room stored by the latest bind. The viewer row
 * is rebuilt only when its key changes, because every rebuild creates new child views.
 */
package com.fendavia.main.discover.adapter

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RenderEffect
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemDiscoverRoomBinding
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.main.discover.model.RoomUiModel
import com.fendavia.ui.R
import com.fendavia.ui.utils.GlideUtils

class DiscoverRoomViewHolder(
    private val binding: ItemDiscoverRoomBinding,
    private val onRoomClick: (RoomUiModel) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The click listener reads this field, and it is null until the first bind, so clicks before
     * then do nothing.
     */
    private var boundRoom: RoomUiModel? = null
    /**
     * Key of the last viewer row that was built; bindViewerAvatarsIfChanged compares against it.
     */
    private var boundViewerKey: String? = null

    init {
        binding.root.onClick {
            boundRoom?.let(onRoomClick)
        }
    }

    fun bind(room: RoomUiModel) {
        boundRoom = room
        binding.tvName.text = room.name
        // A blank hot score hides both the flame icon and its text.
        val showHotScore = room.hotScore.isNotBlank()
        binding.ivHot.visibility = if (showHotScore) View.VISIBLE else View.GONE
        binding.tvHotScore.visibility = if (showHotScore) View.VISIBLE else View.GONE
        binding.tvHotScore.text = room.hotScore
        binding.ivCoinBadge.visibility = if (room.showCoinBadge) View.VISIBLE else View.GONE

        bindCover(room)
        bindCountryFlag(room)
        bindTag(room)
        bindPlayIcon(room)
        bindViewerAvatarsIfChanged(room)
    }

    private fun bindCover(room: RoomUiModel) {
        // Converts dp to px by density, so 10dp at density 3 gives 30px.
        val roundingPx = (COVER_CORNER_DP * binding.root.resources.displayMetrics.density).toInt()
        // A recycled holder may still show the previous room's cover, so the view is cleared
        // before the placeholder is set.
        if (room.coverUrl.isNullOrBlank()) {
            GlideUtils.clear(binding.root.context, binding.ivCover)
            binding.ivCover.setImageResource(R.mipmap.ic_placeholder_60)
            return
        }

        GlideUtils.load(
            context = binding.root.context,
            model = room.coverUrl,
            imageView = binding.ivCover,
            placeholder = R.mipmap.ic_placeholder_60,
            radius = roundingPx
        )
    }

    private fun bindCountryFlag(room: RoomUiModel) {
        val imageView = binding.ivCountryFlag
        // A flag with no URL is hidden rather than given a placeholder.
        if (room.countryIconUrl.isNullOrBlank()) {
            GlideUtils.clear(binding.root.context, imageView)
            imageView.setImageDrawable(null)
            imageView.visibility = View.GONE
            return
        }

        imageView.visibility = View.VISIBLE
        GlideUtils.load(
            context = binding.root.context,
            model = room.countryIconUrl,
            imageView = imageView,
            isCircle = true
        )
    }

    private fun bindTag(room: RoomUiModel) {
        val hasTag = !room.tagImageUrl.isNullOrBlank()
        binding.ivTagIcon.visibility = if (hasTag) View.VISIBLE else View.GONE
        if (!hasTag) {
            GlideUtils.clear(binding.root.context, binding.ivTagIcon)
            binding.ivTagIcon.setImageDrawable(null)
            return
        }

        // The height is fixed in px and the width follows the source's aspect ratio.
        val targetHeightPx = TAG_ICON_HEIGHT_DP.dp2px()
        GlideUtils.loadWithSize(
            context = binding.root.context,
            model = room.tagImageUrl,
            imageView = binding.ivTagIcon,
            sizeOf = { srcWidth, srcHeight ->
                val targetWidthPx = if (srcHeight <= 0) {
                    targetHeightPx
                } else {
                    targetHeightPx * srcWidth / srcHeight
                }.coerceAtLeast(1)
                targetWidthPx to targetHeightPx
            }
        )
    }

    private fun bindPlayIcon(room: RoomUiModel) {
        val hasIcon = !room.playIconUrl.isNullOrBlank()
        binding.ivPlayIcon.visibility = if (hasIcon) View.VISIBLE else View.GONE
        if (!hasIcon) {
            GlideUtils.clear(binding.root.context, binding.ivPlayIcon)
            binding.ivPlayIcon.setImageDrawable(null)
            return
        }

        val roundingPx = (PLAY_ICON_CORNER_DP * binding.root.resources.displayMetrics.density).toInt()
        GlideUtils.load(
            context = binding.root.context,
            model = room.playIconUrl,
            imageView = binding.ivPlayIcon,
            radius = roundingPx
        )
    }

    private fun bindViewerAvatarsIfChanged(room: RoomUiModel) {
        // Blank URLs are dropped, and the shown count is never below the number of usable avatars;
        // for example, a count of 2 with 3 avatars displays 3.
        val avatars = room.viewerAvatars.filter { it.isNotBlank() }
        val displayCount = room.viewerCount.coerceAtLeast(avatars.size)
        // Skip rebuilding the viewer row when nothing visible has changed
        val viewerKey = "${room.id}|$displayCount|${avatars.joinToString()}"
        // The key includes the room id, so a recycled holder still rebuilds for a different room
        // that has the same count and avatars.
        if (viewerKey == boundViewerKey) return
        boundViewerKey = viewerKey

        // Each rebuild appends new views, so the old ones must be removed first.
        binding.layoutViewers.removeAllViews()

        val density = binding.root.resources.displayMetrics.density
        val avatarSize = (VIEWER_SIZE_DP * density).toInt()
        val overlap = (VIEWER_OVERLAP_DP * density).toInt()
        // The stroke is half a dp but at least 1px; at density 1.5, 0.75 is raised to 1.
        val stroke = (density * 0.5f).coerceAtLeast(1f).toInt()
        // Four or more viewers switch to four slots, with the last slot blurred and showing the
        // count; otherwise there are at most three plain slots.
        val shouldShowCountOverlay = displayCount >= 4 || avatars.size >= 4
        val visibleAvatarLimit = if (shouldShowCountOverlay) 4 else 3
        // With 2 avatars and a count of 2 the row has 2 slots. With 2 avatars and a count of 9 it
        // has 4 slots: slots 2 and 3 reuse the last avatar and slot 3 shows 9. With no avatars, a
        // count of 2 gives 2 placeholders.
        val visibleAvatarCount = if (avatars.isNotEmpty()) {
            if (shouldShowCountOverlay) 4 else minOf(3, avatars.size)
        } else {
            minOf(visibleAvatarLimit, displayCount.coerceAtLeast(1))
        }

        // The row is already cleared and the key stored by this point, so a room with no avatars
        // and no count keeps an empty row.
        if (avatars.isEmpty() && displayCount <= 0) return

        if (avatars.isNotEmpty()) {
            for (index in 0 until visibleAvatarCount) {
                val isCountSlot = shouldShowCountOverlay && index == visibleAvatarCount - 1
                // When there are more slots than URLs, the remaining slots repeat the last avatar.
                val avatarUrl = avatars.getOrNull(index) ?: avatars.last()
                binding.layoutViewers.addView(
                    createViewerAvatar(
                        avatarUrl = avatarUrl,
                        size = avatarSize,
                        overlap = if (index > 0) -overlap else 0,
                        stroke = stroke,
                        blur = isCountSlot,
                        countText = if (isCountSlot) displayCount.toString() else null
                    )
                )
            }
            return
        }

        // If there are no URLs but the count is positive, coloured circles are drawn, cycling
        // through VIEWER_COLORS by index.
        for (index in 0 until visibleAvatarCount) {
            val isCountSlot = shouldShowCountOverlay && index == visibleAvatarCount - 1
            binding.layoutViewers.addView(
                createViewerPlaceholder(
                    color = VIEWER_COLORS[index % VIEWER_COLORS.size],
                    size = avatarSize,
                    overlap = if (index > 0) -overlap else 0,
                    stroke = stroke,
                    blur = isCountSlot,
                    countText = if (isCountSlot) displayCount.toString() else null
                )
            )
        }
    }

    /**
     * Builds a square FrameLayout holding a circular avatar, blurred when it is the count slot,
     * with the count text optionally layered on top.
     */
    private fun createViewerAvatar(
        avatarUrl: String,
        size: Int,
        overlap: Int,
        stroke: Int,
        blur: Boolean,
        countText: String?
    ): View {
        val context = binding.root.context
        val avatarContainer = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(size, size).apply {
                marginStart = overlap
            }
        }
        val avatarView = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(size, size)
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackgroundResource(com.fendavia.chat.R.drawable.bg_discover_viewer_stroke)
            // Padding by the stroke width leaves a margin where the background drawable shows
            // around the image.
            setPadding(stroke, stroke, stroke, stroke)
        }
        avatarContainer.addView(avatarView)

        GlideUtils.load(
            context = context,
            model = avatarUrl,
            imageView = avatarView,
            isCircle = true
        )
        // This runs on every new view, so only the count slot gets the effect.
        applyViewerBlur(avatarView, blur)

        if (!countText.isNullOrBlank()) {
            avatarContainer.addView(createViewerCountText(countText, size))
        }

        return avatarContainer
    }

    private fun createViewerPlaceholder(
        color: Int,
        size: Int,
        overlap: Int,
        stroke: Int,
        blur: Boolean,
        countText: String?
    ): View {
        val context = binding.root.context
        val avatarContainer = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(size, size).apply {
                marginStart = overlap
            }
        }
        val avatarView = View(context).apply {
            layoutParams = FrameLayout.LayoutParams(size, size)
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
                setStroke(stroke, Color.WHITE)
            }
            // Placeholders mark the count slot by fading instead of blurring.
            if (blur) {
                alpha = 0.45f
            }
        }
        avatarContainer.addView(avatarView)

        if (!countText.isNullOrBlank()) {
            avatarContainer.addView(createViewerCountText(countText, size))
        }

        return avatarContainer
    }

    /**
     * The text fills the whole slot, so Gravity.CENTER puts the count over the middle of the
     * avatar.
     */
    private fun createViewerCountText(text: String, size: Int): TextView {
        return TextView(binding.root.context).apply {
            layoutParams = FrameLayout.LayoutParams(size, size)
            this.text = text
            textSize = 8f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            includeFontPadding = false
        }
    }

    private fun applyViewerBlur(imageView: ImageView, blur: Boolean) {
        // RenderEffect is available from API 31. Older versions instead apply a SRC_ATOP colour
        // filter over the image's own pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            imageView.setRenderEffect(
                if (blur) RenderEffect.createBlurEffect(12f, 12f, Shader.TileMode.CLAMP) else null
            )
            return
        }

        imageView.colorFilter = if (blur) {
            PorterDuffColorFilter(0x99000000.toInt(), PorterDuff.Mode.SRC_ATOP)
        } else {
            null
        }
    }

    companion object {
        /**
         * These sizes are in dp and are converted by display density where they are used.
         * TAG_ICON_HEIGHT_DP is an Int because it is converted through dp2px.
         */
        private const val COVER_CORNER_DP = 10f
        private const val VIEWER_SIZE_DP = 20f
        private const val VIEWER_OVERLAP_DP = 4f
        private const val PLAY_ICON_CORNER_DP = 10f
        private const val TAG_ICON_HEIGHT_DP = 16

        /**
         * Fill colours for placeholders, chosen by slot index modulo the array size.
         */
        private val VIEWER_COLORS = intArrayOf(
            0xFFC9B8FF.toInt(),
            0xFFFFB6C8.toInt(),
            0xFF9AD0FF.toInt(),
            0xFFFFD0A8.toInt()
        )
    }
}
