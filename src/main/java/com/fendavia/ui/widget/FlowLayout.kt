package com.fendavia.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.fendavia.ui.R
import kotlin.math.max
import kotlin.math.min

/**
 * Layout dạng "dòng chảy" (flow/chip-cloud): các con được xếp sang trái -> phải;
 * hết chỗ ở hàng thì rớt xuống hàng dưới, lặp đến khi hết child — hoặc đến hết [maxLines] hàng thì dừng.
 */
class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ViewGroup(context, attrs, defStyleAttr) {

    /** Số dòng tối đa được hiển thị. 0 = không giới hạn (rớt xuống mấy cũng hiện đủ). Tự request layout lại khi đổi. */
    var maxLines: Int = 0
        set(value) {
            if (field != value) {
                // Negative values are stored as 0, which means no line limit.
                field = value.coerceAtLeast(0)
                requestLayout()
            }
        }

    /** Khoảng cách ngang giữa 2 chip cùng dòng (px). Mặc định 8dp. */
    var horizontalGap: Int = (8 * resources.displayMetrics.density).toInt()

    /** Khoảng cách dọc giữa 2 dòng (px). Mặc định 8dp. */
    var verticalGap: Int = (8 * resources.displayMetrics.density).toInt()

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.FlowLayout).apply {
                // Only maxLines is read from XML; both gaps stay at 8dp unless they are set in
                // code.
                maxLines = getInt(R.styleable.FlowLayout_flow_maxLines, 0)
                recycle()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specWidth = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)

        // Nếu cha không giới hạn chiều rộng (UNSPECIFIED), coi như không có trần — chiều rộng nội dung quyết định luôn.
        val maxContentWidth = if (widthMode == MeasureSpec.UNSPECIFIED) {
            // With no width limit the overflow test never passes, so every child stays on the
            // first line.
            Int.MAX_VALUE
        } else {
            (specWidth - paddingLeft - paddingRight).coerceAtLeast(0)
        }

        var totalContentHeight = 0
        var totalContentWidth = 0
        var lineWidth = 0
        var lineHeight = 0
        var lineCount = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue

            // Đo từng con theo spec của cha, tính cả phần chiều cao các dòng đã dùng.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, totalContentHeight)
            val lp = child.layoutParams as MarginLayoutParams
            val childW = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childH = child.measuredHeight + lp.topMargin + lp.bottomMargin

            // Dòng còn trống hoặc hết chỗ trên dòng hiện tại -> mở dòng mới (trừ khi đã đạt maxLines thì dừng hẳn).
            val needNewLine = lineWidth == 0 || lineWidth + horizontalGap + childW > maxContentWidth
            if (needNewLine) {
                // Children past the limit are not measured here; onLayout collapses them to 0x0.
                if (maxLines > 0 && lineCount >= maxLines) break // hết chỗ cho con mới -> bỏ qua từ đây, không đo nữa
                if (lineCount > 0) {
                    totalContentWidth = max(totalContentWidth, lineWidth)
                    // The vertical gap is added only between rows, never after the last one.
                    totalContentHeight += lineHeight + verticalGap
                }
                lineCount++
                lineWidth = childW
                lineHeight = childH
            } else {
                lineWidth += horizontalGap + childW
                lineHeight = max(lineHeight, childH)
            }
        }
        if (lineCount > 0) {
            totalContentWidth = max(totalContentWidth, lineWidth)
            totalContentHeight += lineHeight
        }

        val measuredWidth = when (widthMode) {
            MeasureSpec.EXACTLY -> specWidth
            // AT_MOST caps the size at the spec, so content larger than the spec is clipped.
            MeasureSpec.AT_MOST -> min(specWidth, paddingLeft + totalContentWidth + paddingRight)
            else -> paddingLeft + totalContentWidth + paddingRight
        }
        val specHeight = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val measuredHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> specHeight
            MeasureSpec.AT_MOST -> min(specHeight, paddingTop + totalContentHeight + paddingBottom)
            else -> paddingTop + totalContentHeight + paddingBottom
        }
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Positions are relative to this view, because child.layout takes coordinates inside the
        // parent.
        val contentRight = r - l - paddingRight

        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        var lineCount = 0
        var lineRequiresWidth = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue

            val lp = child.layoutParams as MarginLayoutParams
            val childW = child.measuredWidth
            val childH = child.measuredHeight
            val needed = lp.leftMargin + childW + lp.rightMargin

            // This mirrors the wrap test in onMeasure. x already includes the gap after the
            // previous child, so x + needed matches lineWidth + gap + childW there.
            val needNewLine = lineRequiresWidth == 0 || x + needed > contentRight
            if (needNewLine) {
                if (maxLines > 0 && lineCount >= maxLines) {
                    // Hết số dòng cho phép -> các con còn lại bị ẩn, không vẽ/không chiếm chỗ.
                    for (j in i until childCount) {
                        // A 0x0 layout makes the hidden children draw nothing and take no space.
                        getChildAt(j).layout(0, 0, 0, 0)
                    }
                    return
                }
                if (lineCount > 0) {
                    x = paddingLeft
                    y += lineHeight + verticalGap
                    lineHeight = 0
                }
                lineCount++
                lineRequiresWidth = needed
            } else {
                lineRequiresWidth += horizontalGap + needed
            }

            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + childW, y + lp.topMargin + childH)
            x += needed + horizontalGap
            lineHeight = max(lineHeight, lp.topMargin + childH + lp.bottomMargin)
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    /**
     * Children are always given MarginLayoutParams, which the casts in onMeasure and onLayout rely
     * on.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
