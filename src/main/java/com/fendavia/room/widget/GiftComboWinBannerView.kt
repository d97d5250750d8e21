/*
 * Shows a win banner for a gift combo. show fills the text, multiplier and icon from the combo,
 * slides the view in from the right, and schedules a coroutine that slides it out to the left
 * after the slide-in plus hold time. hideJob holds the one pending hide. Each accepted show
 * cancels it, so an already visible banner is refreshed and its timer restarts. clear cancels the
 * job and any animation and resets the view to hidden with no offset.
 */
package com.fendavia.room.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import com.fendavia.chat.databinding.ViewGiftComboWinBannerBinding
import com.fendavia.core.R
import com.fendavia.core.ext.lifecycleScopeMain
import com.fendavia.core.ext.visible
import com.fendavia.message.banner.GlobalBannerTextBuilder
import com.fendavia.room.model.GiftCombo
import com.fendavia.ui.utils.GlideUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * 房间内礼物中奖横幅：滑入、停留后滑出，带 shimmer 遮罩。
 */
class GiftComboWinBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewGiftComboWinBannerBinding.inflate(LayoutInflater.from(context), this, true)
    private var hideJob: Job? = null

    init {
        visibility = GONE
        isClickable = false
        isFocusable = false
    }

    fun show(combo: GiftCombo) {
        // A combo with no win multiple or a blank gift name is ignored. Any banner on screen and
        // its timer stay untouched.
        val multiple = combo.winBadgeMultiple ?: return
        val giftName = combo.giftName?.trim()?.takeIf { it.isNotEmpty() } ?: return

        // Cancelling before rescheduling keeps a single hide timer. Otherwise an earlier timer
        // could slide out a banner that was just refreshed.
        hideJob?.cancel()

        binding.tvContent.text = GlobalBannerTextBuilder.luckyGift(
            context,
            combo.senderNickname,
            giftName,
            combo.count,
        )
        binding.svContent.refresh()
        binding.tvWinMultiple.text =
            context.getString(R.string.global_banner_win_multiple, multiple)
        GlideUtils.load(
            context,
            combo.giftIconUrl,
            binding.ivGift,
            fitCenter = true,
        )

        playIn()

        // 滑入时长 + 停留时长后滑出
        hideJob = context.lifecycleScopeMain {
            // With these constants, the slide-out starts 4000 ms after show: 1000 ms of slide-in
            // plus 3000 ms of hold.
            delay(SLIDE_MS + HOLD_MS)
            playOut()
        }
    }

    fun clear() {
        hideJob?.cancel()
        hideJob = null
        animate().cancel()
        visibility = GONE
        translationX = 0f
        binding.vShimmer.stop()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check is posted so it runs after the current attach pass. The shimmer is stopped
        // unless the banner is currently visible.
        post {
            if (visibility != VISIBLE) {
                binding.vShimmer.stop()
            }
        }
    }

    private fun playIn() {
        // If the banner is already visible, it only snaps back from any partial slide-out in 200
        // ms instead of restarting the slide-in.
        if (visibility == VISIBLE) {
            animate().cancel()
            if (translationX != 0f) {
                animate().translationX(0f).setDuration(BACK_MS).start()
            }
            return
        }

        visible()
        // The banner starts one screen width to the right, so it enters from off-screen.
        translationX = slideDistance()
        animate()
            .translationX(0f)
            .setDuration(SLIDE_MS)
            .start()
        binding.vShimmer.start()
    }

    private fun playOut() {
        hideJob = null
        animate().cancel()
        animate()
            .translationX(-slideDistance())
            .setDuration(SLIDE_MS)
            .withEndAction {
                visibility = GONE
                translationX = 0f
                binding.vShimmer.stop()
            }
            .start()
    }

    private fun slideDistance(): Float {
        val screenW = resources.displayMetrics.widthPixels
        return screenW.toFloat()
    }

    private companion object {
        const val HOLD_MS = 3000L
        const val SLIDE_MS = 1000L
        const val BACK_MS = 200L
    }
}
