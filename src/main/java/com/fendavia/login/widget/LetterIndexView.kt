/*
 * Builds a vertical strip of 26 labels, A to Z, that share the view's height equally. A press or
 * drag along the strip is mapped from its vertical position to a letter and passed to
 * onLetterSelected. Touching does not change the highlight: the host must call setActiveLetter
 * itself. While the finger is down, the parent is told not to intercept the gesture.
 */
package com.fendavia.login.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fendavia.chat.R

/** A-Z 快速索引 */
class LetterIndexView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val letters = ('A'..'Z').map { it.toString() }

    var onLetterSelected: ((String) -> Unit)? = null

    private var activeLetter: String? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val normal = ContextCompat.getColor(context, R.color.login_color_999999)
        letters.forEach { letter ->
            addView(TextView(context).apply {
                text = letter
                gravity = Gravity.CENTER
                includeFontPadding = false
                textSize = 11f
                setTextColor(normal)
                // Height 0 with weight 1 gives every label an equal slice of the height, which the
                // proportional mapping in letterAt depends on.
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
            })
        }
    }

    fun setActiveLetter(letter: String?) {
        // Null, lowercase or any other text outside A to Z clears the highlight. The early return
        // skips recolouring when nothing changed.
        val normalized = letter?.takeIf { it in letters }
        if (activeLetter == normalized) return
        activeLetter = normalized
        val colorPrimary = ContextCompat.getColor(context, R.color.login_color_7c3cff)
        val colorNormal = ContextCompat.getColor(context, R.color.login_color_999999)
        repeat(childCount) { i ->
            val tv = getChildAt(i) as TextView
            tv.setTextColor(if (tv.text.toString() == normalized) colorPrimary else colorNormal)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Stops a scrolling parent from taking over the gesture while the finger slides
                // along the strip.
                parent.requestDisallowInterceptTouchEvent(true)
                // This runs on every move event, so the same letter can be reported many times in
                // a row.
                letterAt(event.y)?.let { onLetterSelected?.invoke(it) }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun letterAt(y: Float): String? {
        val count = childCount
        if (count == 0 || height <= 0) return null
        // Example: height 520, 26 labels, y 105 gives 105 / 520 * 26 = 5.25, so index 5, letter F.
        // A touch above or below the view is clamped to A or Z.
        val index = (y / height * count).toInt().coerceIn(0, count - 1)
        return letters.getOrNull(index)
    }
}
