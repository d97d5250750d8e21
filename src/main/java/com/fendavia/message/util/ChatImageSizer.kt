/*
 * Holds the dp bounds and corner size for chat image bubbles and passes display-size calculation
 * straight to ChatBubbleImageSizer.
 */
package com.fendavia.message.util

import android.content.Context
import com.fendavia.ui.utils.ChatBubbleImageSizer

/**
 * IM 聊天气泡图片尺寸（委托 [ChatBubbleImageSizer] 计算）。
 */
object ChatImageSizer {
    const val MIN_DP = 80
    const val MAX_DP = 190
    const val CORNER_DP = 10

    fun displaySizePx(context: Context, srcWidth: Int, srcHeight: Int): Pair<Int, Int> =
        ChatBubbleImageSizer.displaySizePx(context, srcWidth, srcHeight)
}
