package com.fendavia.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.fendavia.ui.R

/**
 * FrameLayout có hiệu ứng tan (fade) — mờ dần về phía mép — ở từng vùng riêng:
 * - [fadeStart]: lề bắt đầu theo chiều đọc (trái ở LTR, phải ở RTL).
 * - [fadeEnd]: lề kết thúc theo chiều đọc (phải ở LTR, trái ở RTL).
 * - [fadeTop] / [fadeBottom]: mép trên / dưới.
 *
 * Cách hoạt động: khi vẽ, lớp này mở một layer offscreen (saveLayer), vẽ các child trong đó,
 * rồi với mỗi cạnh có fade > 0 sẽ vẽ một dải gradient từ trắng đặc (tại mép) tới trong suốt phủ lên
 * khu vực mép ở PorterDuff.DST_OUT, xoá dần nội dung về phía mép rồi mới merge lại layer lên màn.
 *
 * Mặc định mọi cạnh fade = 0 (không fade) — chỉ bật khi set thuộc tính tương ứng.
 */
class FadeEdgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    // Độ rộng (cạnh dọc) / cao (cạnh ngang) của mỗi dải fade, tính bằng px. 0 = không fade cạnh đó.
    private var fadeStart = 0f
    private var fadeEnd = 0f
    private var fadeTop = 0f
    private var fadeBottom = 0f

    // Paint dùng chung để vẽ gradient xoá (DST_OUT) — mỗi cạnh chỉ đổi shader.
    private val fadePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.FadeEdgeView, 0, 0)
        fadeStart = ta.getDimension(R.styleable.FadeEdgeView_fade_start, 0f)
        fadeEnd = ta.getDimension(R.styleable.FadeEdgeView_fade_end, 0f)
        fadeTop = ta.getDimension(R.styleable.FadeEdgeView_fade_top, 0f)
        fadeBottom = ta.getDimension(R.styleable.FadeEdgeView_fade_bottom, 0f)
        ta.recycle()
    }

    /**
     * This runs once per child, so each child gets its own layer and its own fade strips over the
     * full view bounds.
     */
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        // Chưa đặt fade nào -> vẽ bình thường, không tốn saveLayer.
        if (fadeStart <= 0f && fadeEnd <= 0f && fadeTop <= 0f && fadeBottom <= 0f) {
            return super.drawChild(canvas, child, drawingTime)
        }

        val w = width.toFloat()
        val h = height.toFloat()
        // Bắt đầu layer offscreen: mọi thứ vẽ sau đó vào layer thay vì thẳng lên màn.
        val count = canvas.saveLayer(0f, 0f, w, h, null)
        val changed = super.drawChild(canvas, child, drawingTime)

        // RTL đổi 2 đầu: ở RTL, mép phải là đầu "bắt đầu" của luồng chữ.
        val rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL

        // Fade theo chiều đọc — dải mờ dần về phía mép của view.
        if (fadeStart > 0f) {
            val startX = if (rtl) w else 0f            // mép bắt đầu của luồng chữ
            // Example: with w = 300 and fadeStart = 40, the LTR strip spans x 0 to 40 and the RTL
            // strip spans x 300 down to 260. The gradient always runs from the outer edge inward.
            val endX = if (rtl) w - fadeStart else fadeStart // vị trí cuối dải, dần về giữa màn
            fadePaint.shader = fadeShader(startX, 0f, endX, 0f)
            // minOf and maxOf keep the rect ordered left to right when the RTL strip runs from
            // right to left.
            canvas.drawRect(minOf(startX, endX), 0f, maxOf(startX, endX), h, fadePaint)
        }
        if (fadeEnd > 0f) {
            val startX = if (rtl) 0f else w            // mép kết thúc của luồng chữ
            val endX = if (rtl) fadeEnd else w - fadeEnd // vị trí cuối dải, dần về giữa màn
            fadePaint.shader = fadeShader(startX, 0f, endX, 0f)
            canvas.drawRect(minOf(startX, endX), 0f, maxOf(startX, endX), h, fadePaint)
        }

        // Fade theo chiều dọc — mờ dần về phía mép trên / dưới.
        if (fadeTop > 0f) {
            fadePaint.shader = fadeShader(0f, 0f, 0f, fadeTop)
            canvas.drawRect(0f, 0f, w, fadeTop, fadePaint)
        }
        if (fadeBottom > 0f) {
            // The gradient starts at h and ends at h - fadeBottom, so content is fully cleared on
            // the bottom line and left untouched above the strip.
            fadePaint.shader = fadeShader(0f, h, 0f, h - fadeBottom)
            canvas.drawRect(0f, h - fadeBottom, w, h, fadePaint)
        }

        // Kết thúc layer: merge các vùng đã xoá lên kết quả cuối cùng (offscreen composit lên màn).
        canvas.restoreToCount(count)
        return changed
    }

    // Gradient từ trắng đặc (tại mép — xoá hẳn nội dung) sang trắng trong suốt (dần vào trong — giữ nguyên nội dung).
    // Mode DST_OUT: nguồn càng đặc -> dest càng bị xoá (trong suốt trên layer offscreen).
    private fun fadeShader(x0: Float, y0: Float, x1: Float, y1: Float) = LinearGradient(
        x0, y0, x1, y1,
        FADE_COLORS,
        FADE_POSITIONS,
        Shader.TileMode.CLAMP,
    )

    private companion object {
        // Both colours are white; under DST_OUT only alpha matters, going from opaque (erase
        // fully) to 0 (keep).
        val FADE_COLORS = intArrayOf(Color.WHITE, 0x00FFFFFF)
        val FADE_POSITIONS = floatArrayOf(0f, 1f)
    }
}
