/*
 * Shows a lucky bag entrance that may slide in, then counts down each second to the packet's open
 * deadline and switches to an opened look with looping animations. bind() is the only entry point:
 * it resets state, stores the packet in current with its deadline, and reaches settle() either
 * directly or after the slide and hold delay. settle() and tickRunnable share the main-thread
 * handler and openDeadlineMs, and both hand off to enterOpened() once no whole seconds remain.
 * reset() cancels every pending post and animation, so it runs before each new packet and on
 * detach.
 */
package com.fendavia.room.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.fendavia.chat.databinding.ViewRoomLuckyBagEntranceBinding
import com.fendavia.core.config.DeviceTier
import com.fendavia.core.config.DeviceTierManager
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.gone
import com.fendavia.core.ext.toStringMinSec
import com.fendavia.core.ext.to99String
import com.fendavia.core.ext.visible
import com.fendavia.room.data.model.response.CoinRedPacketInfo
import kotlin.math.max

/**
 * 房间页幸运福袋入口视图。
 *
 * 状态机：
 * - 需要滑入且未滑入过：滑入 → 停留 3s → 显示图标、角标与倒计时；
 * - 同一福袋再次绑定：只刷新角标，不重复滑入；
 * - 倒计时结束后进入开启状态，显示开启文案与背景，并播放旋转与摇晃动画（低端机不播放）。
 */
class RoomLuckyBagEntranceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewRoomLuckyBagEntranceBinding.inflate(LayoutInflater.from(context), this)
    /**
     * A handler owned by this view, so removeCallbacksAndMessages(null) in reset() drops only
     * posts made here.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set from bind() when a packet is given and cleared by reset(); a delayed settle() and the
     * tick both stop when it no longer matches.
     */
    private var current: CoinRedPacketInfo? = null
    private var openDeadlineMs = 0L

    /** 已滑入过的红包 id，避免重复滑入。 */
    private var slidedPacketId: Long? = null

    /**
     * Turns the opened background a full circle every 6 s at constant speed until reset() cancels
     * it.
     */
    private val rotateAnimator =
        ObjectAnimator.ofFloat(binding.ivOpenBg, "rotation", 0f, 360f).apply {
            duration = ROTATE_DURATION_MS
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
        }
    /**
     * One swing cycle of 0, -8, 8, -4, 4, 0 degrees over 700 ms, repeated with no end.
     */
    private val shakeAnimator =
        ObjectAnimator.ofFloat(binding.ivIcon, "rotation", 0f, -SHAKE_DEGREE, SHAKE_DEGREE, -SHAKE_DEGREE / 2, SHAKE_DEGREE / 2, 0f).apply {
            duration = SHAKE_DURATION_MS
            repeatCount = ObjectAnimator.INFINITE
        }

    /**
     * Posts itself again every second while whole seconds remain, and stops without action once
     * reset() has cleared current.
     */
    private val tickRunnable = object : Runnable {
        override fun run() {
            if (current == null) return
            val left = remainingSeconds()
            if (left > 0) {
                binding.tvCountdown.text = left.toStringMinSec()
                handler.postDelayed(this, TICK_MS)
            } else {
                enterOpened()
            }
        }
    }

    init {
        clipChildren = false
        clipToPadding = false
        // Puts the pivot at the horizontal centre and 80% down the icon, so a 40 px tall icon
        // swings about y = 32; this is recomputed on every layout.
        binding.ivIcon.addOnLayoutChangeListener { v, l, t, r, b, _, _, _, _ ->
            v.pivotX = (r - l) / 2f
            v.pivotY = (b - t) * SHAKE_PIVOT_Y_RATIO
        }
        // Stays hidden until bind() receives a packet.
        gone()
    }

    /**
     * 绑定数据并按状态过渡。
     *
     * @param packet 要展示的幸运福袋；为空时隐藏入口。
     * @param pendingCount 角标显示的数量。
     * @param slideIn 是否以滑入动画出现（每个福袋只滑入一次）。
     */
    fun bind(packet: CoinRedPacketInfo?, pendingCount: Int, slideIn: Boolean) {
        val activeId = packet?.id
        // A packet with the same id is already shown, so its timers and animations keep running
        // and only the count is updated.
        if (packet != null && current != null && activeId == current?.id) {
            renderBadge(pendingCount)
            return
        }

        // Clears the previous packet's pending posts and animations before anything new is
        // scheduled.
        reset()
        if (packet == null) {
            gone()
            return
        }

        current = packet
        openDeadlineMs = packet.openDeadlineMs()
        renderBadge(pendingCount)

        // slidedPacketId is not cleared by reset(), so a packet slides in at most once, even
        // across rebinds or a detach.
        if (!slideIn || (activeId != null && activeId == slidedPacketId)) {
            settle(packet)
            return
        }
        slidedPacketId = activeId

        // LITE devices skip the slide, but the view still stays hidden for the same 3 s hold
        // before settling.
        if (DeviceTierManager.getTier() == DeviceTier.LITE) {
            gone()
            handler.postDelayed({ settle(packet) }, HOLD_MS)
            return
        }

        visible()
        binding.ivSlide.visible()
        // Starts 52 dp to the right of its resting position and moves back to 0 over 500 ms.
        translationX = SLIDE_OFFSCREEN_DP.dp2px().toFloat()
        animate()
            .translationX(0f)
            .setDuration(SLIDE_DURATION_MS)
            .withEndAction {
                handler.postDelayed({ settle(packet) }, HOLD_MS)
            }
            .start()
    }

    private fun renderBadge(pendingCount: Int) {
        binding.tvBadge.text = pendingCount.to99String()
    }

    private fun settle(packet: CoinRedPacketInfo) {
        // Skips a settle scheduled for a packet that has since been replaced or cleared.
        if (current != packet) return
        visible()
        binding.ivSlide.gone()
        binding.ivIcon.visible()
        binding.tvBadge.visible()
        val left = remainingSeconds()
        if (left > 0) {
            binding.tvCountdown.text = left.toStringMinSec()
            binding.tvCountdown.visible()
            handler.postDelayed(tickRunnable, TICK_MS)
        } else {
            enterOpened()
        }
    }

    private fun enterOpened() {
        handler.removeCallbacks(tickRunnable)
        binding.tvCountdown.gone()
        binding.ivOpenBg.visible()
        binding.tvOpen.visible()
        if (DeviceTierManager.getTier() == DeviceTier.LITE) return
        rotateAnimator.start()
        shakeAnimator.start()
    }

    /**
     * The division truncates, so a deadline 2500 ms away gives 2, a second later 1, then 0, which
     * opens the bag; past deadlines clamp to 0.
     */
    private fun remainingSeconds(): Int = max(0, ((openDeadlineMs - System.currentTimeMillis()) / 1000L).toInt())

    private fun reset() {
        handler.removeCallbacksAndMessages(null)
        // Cancelled animators keep their last rotation, so the rotations are set back to zero
        // below.
        animate().cancel()
        rotateAnimator.cancel()
        shakeAnimator.cancel()
        translationX = 0f
        binding.ivOpenBg.rotation = 0f
        binding.ivIcon.rotation = 0f
        binding.ivSlide.gone()
        binding.ivIcon.gone()
        binding.ivOpenBg.gone()
        binding.tvCountdown.gone()
        binding.tvOpen.gone()
        binding.tvBadge.gone()
        current = null
        openDeadlineMs = 0L
    }

    override fun onDetachedFromWindow() {
        // Stops the endless animators and main-looper posts that would otherwise keep running
        // after the view leaves the window.
        reset()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val SLIDE_OFFSCREEN_DP = 52
        const val SLIDE_DURATION_MS = 500L
        const val HOLD_MS = 3000L
        const val TICK_MS = 1000L
        const val ROTATE_DURATION_MS = 6000L
        const val SHAKE_DEGREE = 8f
        const val SHAKE_DURATION_MS = 700L
        const val SHAKE_PIVOT_Y_RATIO = 0.8f
    }
}
