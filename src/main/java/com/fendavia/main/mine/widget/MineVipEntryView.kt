/*
 * Shows a VIP entry banner whose background image follows the VIP flag and level, and plays an
 * SVGA badge animation from assets only while the view tree's lifecycle owner is resumed. On
 * attach the view registers itself as an observer of that owner. Resume then starts the badge, and
 * pause, destroy or detach stop it. bind restarts the badge only when the normalized level
 * changes. Every start cancels the previous load job first, so at most one load is pending at a
 * time.
 */
package com.fendavia.main.mine.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ViewMineVipEntryBinding
import com.fendavia.core.anim.SvgaUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MineVipEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs), DefaultLifecycleObserver {

    /**
     * The badge is set not to clear itself on detach; clearing is done explicitly through
     * clearBadgeAnimation.
     */
    private val binding = ViewMineVipEntryBinding.inflate(LayoutInflater.from(context), this).also {
        it.svgaBadge.setClearsAfterDetached(false)
    }

    /**
     * Normalized level in 0..MAX_VIP_LEVEL, where 0 means not VIP or a level outside 1..5.
     */
    private var level: Int = 0
    private var lifecycleOwner: LifecycleOwner? = null
    private var loadJob: Job? = null

    fun bind(vip: Boolean, vipLevel: Int?) {
        // For example, vip=true with level 3 gives 3, vip=true with level 7 gives 0, and vip=false
        // with level 3 gives 0.
        val nextLevel = vipLevel?.takeIf { vip && it in 1..MAX_VIP_LEVEL } ?: 0
        val levelChanged = level != nextLevel
        level = nextLevel
        binding.ivBackground.setImageResource(
            if (vip) {
                // This uses the raw vipLevel, so a null or out-of-range level falls back to the
                // default background.
                when (vipLevel) {
                    1 -> R.mipmap.bg_mine_get_vip_1
                    2 -> R.mipmap.bg_mine_get_vip_2
                    3 -> R.mipmap.bg_mine_get_vip_3
                    4 -> R.mipmap.bg_mine_get_vip_4
                    5 -> R.mipmap.bg_mine_get_vip_5
                    else -> R.mipmap.bg_mine_get_vip
                }
            } else {
                R.mipmap.bg_mine_get_vip
            },
        )
        // Only a level change restarts the badge, so the first bind of a non-VIP user leaves level
        // at 0 and waits for onResume.
        if (levelChanged) {
            clearBadgeAnimation()
            playAnimation()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If no owner is found, playAnimation returns early and the badge never plays.
        lifecycleOwner = findViewTreeLifecycleOwner()
        lifecycleOwner?.lifecycle?.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = null
        clearBadgeAnimation()
        super.onDetachedFromWindow()
    }

    override fun onResume(owner: LifecycleOwner) {
        playAnimation()
    }

    override fun onPause(owner: LifecycleOwner) {
        clearBadgeAnimation()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        clearBadgeAnimation()
        owner.lifecycle.removeObserver(this)
        lifecycleOwner = null
    }

    private fun playAnimation() {
        val owner = lifecycleOwner ?: return
        // A bind arriving while paused does not start loading; the badge starts on the next
        // onResume instead.
        if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        clearBadgeAnimation()
        // Without a VIP level the badge of the highest level is shown.
        val animation = BADGE_ANIMATIONS.getValue(if (level == 0) MAX_VIP_LEVEL else level)
        // The job runs in the owner's lifecycleScope, so destroying the owner also cancels a
        // pending load.
        loadJob = owner.lifecycleScope.launch {
            SvgaUtils.playFromAssets(binding.svgaBadge, animation, true)
        }
    }

    /**
     * Cancels any pending load, detaches the badge from its SVGA source, drops its callback and
     * hides it.
     */
    private fun clearBadgeAnimation() {
        loadJob?.cancel()
        loadJob = null
        SvgaUtils.clearViewSvgaUrl(binding.svgaBadge)
        binding.svgaBadge.callback = null
        binding.svgaBadge.isVisible = false
    }

    private companion object {
        const val MAX_VIP_LEVEL = 5
        const val PLACEHOLDER_ANIMATION = "vip/badge_placeholder.svga"

        /**
         * Every level from 1 to 5 maps to the same asset. getValue would throw for other keys, but
         * playAnimation only passes 1..5.
         */
        val BADGE_ANIMATIONS = mapOf(
            1 to PLACEHOLDER_ANIMATION,
            2 to PLACEHOLDER_ANIMATION,
            3 to PLACEHOLDER_ANIMATION,
            4 to PLACEHOLDER_ANIMATION,
            5 to PLACEHOLDER_ANIMATION,
        )
    }
}
