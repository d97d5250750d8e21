/*
 * Arranges children left to right and wraps them onto new rows when the next one would overflow
 * the width inside the padding. onMeasure runs the wrapping once to size the view, and onLayout
 * repeats the same break test with the stored measured sizes to place each child. Gaps sit only
 * between items and between rows, margins are counted in every child's footprint, and GONE
 * children are skipped.
 */
package com.fendavia.message.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * 8dp converted to pixels and truncated. Both gaps can be changed and take effect on the next
     * measure and layout pass.
     */
    private val defaultGap = (8f * resources.displayMetrics.density).toInt()

    var horizontalGap: Int = defaultGap
    var verticalGap: Int = defaultGap

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val maxWidth = when (widthMode) {
            // With no width limit every child stays on one row.
            MeasureSpec.UNSPECIFIED -> Int.MAX_VALUE
            else -> (widthSize - paddingLeft - paddingRight).coerceAtLeast(0)
        }

        var lineWidth = 0
        var lineHeight = 0
        var totalWidth = 0
        var totalHeight = 0
        var lineCount = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue

            // Rows already filled are passed as used height, so later children get less vertical
            // room when the height is bounded.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, totalHeight)
            val lp = child.layoutParams as MarginLayoutParams
            val childW = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childH = child.measuredHeight + lp.topMargin + lp.bottomMargin

            // Example: with maxWidth 300, a gap of 8 and three children 100 wide, the row grows to
            // 100 and then 208, and the third would reach 316, so it starts a second row. The
            // first child in a row is always accepted, even if it is wider than maxWidth.
            val needNewLine = lineWidth == 0 ||
                (lineWidth + horizontalGap + childW > maxWidth)

            if (needNewLine) {
                // Closes the previous row, adding the row gap only between rows.
                if (lineCount > 0) {
                    totalWidth = maxOf(totalWidth, lineWidth)
                    totalHeight += lineHeight + verticalGap
                }
                lineCount++
                lineWidth = childW
                lineHeight = childH
            } else {
                lineWidth += horizontalGap + childW
                lineHeight = maxOf(lineHeight, childH)
            }
        }

        // The last row is never closed inside the loop, so it is added here.
        if (lineCount > 0) {
            totalWidth = maxOf(totalWidth, lineWidth)
            totalHeight += lineHeight
        }

        val resolvedWidth = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            // Wraps to the content but never exceeds the offered size.
            MeasureSpec.AT_MOST -> minOf(widthSize, paddingLeft + totalWidth + paddingRight)
            else -> paddingLeft + totalWidth + paddingRight
        }

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val resolvedHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> minOf(heightSize, paddingTop + totalHeight + paddingBottom)
            else -> paddingTop + totalHeight + paddingBottom
        }

        setMeasuredDimension(resolvedWidth, resolvedHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Positions are relative to this view, so the right limit is the width minus the right
        // padding.
        val maxRight = r - l - paddingRight
        var curX = paddingLeft
        var curY = paddingTop
        var lineHeight = 0
        var lineCount = 0
        var lineWidth = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue

            val lp = child.layoutParams as MarginLayoutParams
            val childW = child.measuredWidth
            val childH = child.measuredHeight
            val childWithMargin = childW + lp.leftMargin + lp.rightMargin

            // curX already includes the trailing gap of the previous child, so this test matches
            // the one in onMeasure.
            val needNewLine = lineWidth == 0 || curX + childWithMargin > maxRight
            if (needNewLine) {
                if (lineCount > 0) {
                    curX = paddingLeft
                    curY += lineHeight + verticalGap
                    lineHeight = 0
                }
                lineCount++
                lineWidth = childWithMargin
            } else {
                lineWidth += horizontalGap + childWithMargin
            }

            val left = curX + lp.leftMargin
            val top = curY + lp.topMargin
            child.layout(left, top, left + childW, top + childH)

            // Advances past the child and its margins plus one gap for the next child.
            curX += childWithMargin + horizontalGap
            lineHeight = maxOf(lineHeight, childH + lp.topMargin + lp.bottomMargin)
        }
    }

    /**
     * Only MarginLayoutParams are accepted, because both passes cast every child's params to that
     * type.
     */
    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams =
        MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
