/*
 * Drives a floating action button from a room flag, which picks its icon, label and background,
 * and from RecyclerView scroll callbacks, which hide the label while content moves. Any nonzero dy
 * collapses it at once, while expanding waits until the scroll state has been idle for
 * EXPAND_DELAY_MS. Every state change cancels a pending expand, so a new drag stops it, and cancel
 * drops any pending expand.
 */
package com.fendavia.main.discover.ui

import android.animation.LayoutTransition
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.core.ext.dp

/**
 * Discover 悬浮 CTA：按是否拥有房间切换图标/文案/底色，列表滚动时收起文字、停稳后展开
 */
class DiscoverFabBinder(
    private val btn: ViewGroup,
    private val icon: ImageView,
    private val text: TextView,
) {

    /**
     * Null before the first bind, so the first bindState call always applies the resources; repeat
     * calls with the same value return early.
     */
    private var boundHasRoom: Boolean? = null

    private val expandRunnable = Runnable { setCollapsed(collapsed = false) }
    private var collapsed = false

    init {
        // Animates the width change when the label hides or shows, but only if the layout already
        // has a LayoutTransition.
        btn.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
    }

    fun bindState(hasRoom: Boolean) {
        if (boundHasRoom == hasRoom) return
        boundHasRoom = hasRoom
        icon.setImageResource(
            if (hasRoom) R.drawable.ic_discover_go_live else R.drawable.ic_discover_create_room,
        )
        text.setText(
            if (hasRoom) com.fendavia.core.R.string.main_go_live else com.fendavia.core.R.string.main_create_room,
        )
        btn.setBackgroundResource(
            if (hasRoom) R.drawable.bg_discover_fab_live else R.drawable.bg_discover_fab_create,
        )
    }

    fun onScrolled(dy: Int) {
        if (dy != 0) setCollapsed(collapsed = true)
    }

    fun onScrollStateChanged(newState: Int) {
        btn.removeCallbacks(expandRunnable)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            btn.postDelayed(expandRunnable, EXPAND_DELAY_MS)
        }
    }

    fun cancel() {
        btn.removeCallbacks(expandRunnable)
    }

    private fun setCollapsed(collapsed: Boolean) {
        if (this.collapsed == collapsed) return
        this.collapsed = collapsed
        text.isGone = collapsed
        val padH = (if (collapsed) PAD_COLLAPSED else PAD_EXPANDED).dp()
        btn.setPaddingRelative(padH, btn.paddingTop, padH, btn.paddingBottom)
    }

    private companion object {
        const val EXPAND_DELAY_MS = 280L
        const val PAD_EXPANDED = 8
        const val PAD_COLLAPSED = 6
    }
}
