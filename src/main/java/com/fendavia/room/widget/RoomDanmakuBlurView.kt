/*
 * A blur view that, once fadeRightEdge is on, erases its right-hand part with a horizontal alpha
 * gradient so the frosted background fades out. onSizeChanged builds the gradient shader for the
 * current width. draw applies that shader with DST_OUT inside an offscreen layer. When the flag is
 * off or the width is zero, drawing falls through to BlurView unchanged.
 */
package com.fendavia.room.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import com.fendavia.core.ext.dp2px
import eightbitlab.com.blurview.BlurView

/**
 * 弹幕药丸背景：右侧羽化的毛玻璃。
 *
 * fadeRightEdge 由 [RoomDanmakuView] 在模糊挂载成功后开启。
 */
class RoomDanmakuBlurView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : BlurView(context, attrs) {

    /** 是否启用右侧羽化；由 [RoomDanmakuView.setupPillBlur] 成功挂载模糊后置 true（关闭时不 invalidate）。 */
    var fadeRightEdge = false
        set(value) { field = value; if (value) invalidate() }

    // DstOut：目标 alpha × (1 - 源 alpha)。源 alpha 从左 0 到右 1，右侧被逐渐擦除。
    private val fadePaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }

    override fun draw(canvas: Canvas) {
        if (!fadeRightEdge || width == 0) {
            super.draw(canvas); return
        }
        // The offscreen layer makes DST_OUT erase only this view's pixels, not what was already
        // drawn on the canvas beneath it.
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.draw(canvas)        // 磨砂内容 + 背景
        // The full-size rect uses the shader from onSizeChanged; left of the gradient start, CLAMP
        // keeps alpha at 0, so nothing is erased there.
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), fadePaint)
        canvas.restoreToCount(saveCount)   // 将右侧羽化后的结果合回目标
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 羽化长度取宽度的 FADE_RATIO，不短于 FADE_MIN_LEN_DP，不超过整宽。
        val fadeStart = (w * FADE_RATIO).coerceAtLeast(FADE_MIN_LEN_DP.dp2px().toFloat()).coerceAtMost(w.toFloat())
        // For example, a width of 300px gives 120px by ratio; if 24dp is wider on that density,
        // 24dp is used, and the result is capped at 300. Alpha goes from 0 at w - fadeStart to
        // fully opaque at the right edge.
        fadePaint.shader = LinearGradient(
            w - fadeStart, 0f, w.toFloat(), 0f, 0x00000000, 0xFFFFFFFF.toInt(), Shader.TileMode.CLAMP,
        )
    }

    private companion object {
        /** 羽化长度占宽度的比例（0f～1f）：0.4 = 右侧 40% 渐隐。 */
        const val FADE_RATIO = 0.4f

        /** 最短羽化长度（dp）。 */
        const val FADE_MIN_LEN_DP = 24f
    }
}
