/*
 * Plays queued room-entry banners one at a time: each push slides in from the right, holds, then
 * slides out to the left before the next one starts. A push with a non-blank animationUrl uses the
 * VIP bar layout and waits for its bar image or a timeout. Any other push uses the wealth-level
 * layout and starts at once. A generation counter goes up on every start and reset, so delayed
 * callbacks and animation end actions left over from an earlier entry see a mismatch and do
 * nothing.
 */
package com.fendavia.room.widget

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.fendavia.chat.databinding.ViewRoomVipEntryBinding
import com.fendavia.chat.databinding.ViewRoomWealthEntryBinding
import com.fendavia.core.config.DeviceTier
import com.fendavia.core.config.DeviceTierManager
import com.fendavia.room.model.RoomVipEntryPush
import com.fendavia.room.model.RoomWealthEntryBar
import com.fendavia.ui.utils.GlideUtils
import kotlin.collections.ArrayDeque

class RoomVipEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewRoomVipEntryBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Both layouts are inflated into this same FrameLayout, and playNext shows only one root at a
     * time.
     */
    private val wealthBinding = ViewRoomWealthEntryBinding.inflate(LayoutInflater.from(context), this, true)
    private val queue = ArrayDeque<RoomVipEntryPush>()

    private var generation = 0
    private var playing = false
    /**
     * Guards against onBarLoaded firing twice for one entry, for example from the image callback
     * and again from the wealth path.
     */
    private var started = false

    init {
        visibility = GONE
        wealthBinding.root.visibility = GONE
        // 入场条图片设置完成后开始滑入
        binding.ivEntryBarBg.onDrawableSet = { onBarLoaded() }
    }

    /** 推送入队，空闲时立即播放 */
    fun add(push: RoomVipEntryPush) {
        queue.addLast(push)
        // playing stays true until finishCurrent, so pushes that arrive meanwhile only wait in the
        // queue.
        if (!playing) playNext()
    }

    override fun onDetachedFromWindow() {
        queue.clear()
        reset()
        super.onDetachedFromWindow()
    }

    private fun playNext() {
        val push = queue.removeFirstOrNull() ?: return
        generation++
        playing = true
        started = false
        visibility = VISIBLE
        // 起点：屏幕外右侧
        val parentWidth = (parent as? View)?.width?.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
        translationX = parentWidth.toFloat()
        // 根据 animationUrl 决定播放哪种模式：有入场条视频/WebP走 VIP 入场条，否则走财富等级入场条（静态图+头像+等级+昵称）
        val useVipEntry = push.animationUrl.isNotBlank()
        if (useVipEntry) {
            wealthBinding.root.visibility = GONE
            binding.root.visibility = VISIBLE
            bindVipEntry(push)
        } else {
            // 无入场条：直接播放财富等级入场条（静态图+头像+等级+昵称），自动右滑→停留→左滑
            binding.root.visibility = GONE
            wealthBinding.root.visibility = VISIBLE
            bindWealthEntry(push)
            // The wealth layout has no remote bar image to wait for, so the slide starts right
            // away.
            onBarLoaded()
        }
    }

    private fun bindVipEntry(push: RoomVipEntryPush) {
        GlideUtils.load(context, push.avatarUrl, binding.ivEntryAvatar)
        binding.tvEntryWealth.setLevel(push.wealthLevel)
        binding.tvEntryNickname.text = displayName(push)
        removeCallbacks(loadTimeout)
        // If the bar image is not set within 3000 ms, finishCurrent drops this push and moves on
        // to the next.
        postDelayed(loadTimeout, LOAD_TIMEOUT_MS)   // 超时未加载 → 不显示直接下一条
        val bar = binding.ivEntryBarBg
        // On LITE devices only the first frame of the animation is loaded.
        if (DeviceTierManager.tier == DeviceTier.LITE) {
            GlideUtils.loadFirstFrame(context, push.animationUrl, bar, 0)
        } else {
            GlideUtils.load(context, push.animationUrl, bar, 0)
        }
    }

    /** 财富等级入场条（无入场条 URL 时播放）：静态图 + 头像 + 等级 + 昵称 */
    private fun bindWealthEntry(push: RoomVipEntryPush) {
        wealthBinding.ivWealthBg.setImageResource(RoomWealthEntryBar.bgRes(push.wealthLevel))
        GlideUtils.load(context, push.avatarUrl, wealthBinding.ivWealthAvatar)
        wealthBinding.tvWealthLevel.setLevel(push.wealthLevel)
        wealthBinding.tvWealthNickname.text = displayName(push)
    }

    /**
     * A null or blank nickname falls back to the user id.
     */
    private fun displayName(push: RoomVipEntryPush): String =
        push.nickname?.takeIf { it.isNotBlank() } ?: push.userId.toString()

    private fun onBarLoaded() {
        // A late or repeated image callback, or one that arrives while idle, is ignored.
        if (!playing || started) return
        started = true
        removeCallbacks(loadTimeout)
        startSlideIn(generation)
    }

    private fun startSlideIn(gen: Int) {
            // 动图 drawable 需手动 start，否则静止
            (binding.ivEntryBarBg.drawable as? Animatable)?.start()
            // If a reset happens during the slide, generation no longer equals gen, so no hold is
            // scheduled.
            animate()
                .translationX(0f)
                .setDuration(SLIDE_IN_MS)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { if (gen == generation) postDelayed(holdEnd, HOLD_MS) }   // 停留后滑出
                .start()
    }

    private fun slideOut() {
        if (!playing) return
        val gen = generation
        // Moves the view fully past the parent's left edge. With left 0 and width 600, the target
        // is -600.
        animate()
            .translationX(-(left + width).toFloat())
            .setDuration(SLIDE_OUT_MS)
            .setInterpolator(LinearInterpolator())
            .withEndAction { if (gen == generation) finishCurrent() }
            .start()
    }

    private fun finishCurrent() {
        if (!playing) return
        reset()
        playNext()
    }

    private fun reset() {
        // Any end action or runnable that captured the old generation now sees a mismatch.
        ++generation
        playing = false
        started = false
        removeCallbacks(loadTimeout)
        removeCallbacks(holdEnd)
        animate().cancel()
            (binding.ivEntryBarBg.drawable as? Animatable)?.stop()
            binding.ivEntryBarBg.setImageDrawable(null)   // 释放入场条图片
        wealthBinding.ivWealthBg.setImageDrawable(null)
        visibility = GONE
        translationX = 0f
    }

    /**
     * Stored as fields so that removeCallbacks can match the same instances that were posted.
     */
    private val loadTimeout = Runnable { finishCurrent() }
    private val holdEnd = Runnable { slideOut() }

    private companion object {
        /**
         * One full entry lasts 1200 + 2000 + 800 = 4000 ms once its image is ready.
         */
        const val SLIDE_IN_MS = 1200L
        const val HOLD_MS = 2000L
        const val SLIDE_OUT_MS = 800L
        const val LOAD_TIMEOUT_MS = 3000L
    }
}
