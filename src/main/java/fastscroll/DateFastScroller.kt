/*
 * A View laid over a RecyclerView that draws a thumb at its right edge and, while the thumb is
 * dragged, a rounded bubble holding the date of the first visible item. A scroll listener keeps
 * the thumb's vertical position in step with the list's scroll offset and slides the view in. When
 * scrolling goes idle or a drag ends, a delayed runnable slides it back out by one thumb width.
 * Dragging works the other way: the touch Y sets the thumb offset, that offset is mapped to a grid
 * row and passed to the GridLayoutManager, and the label is refreshed from DateProvider at most
 * every 100 ms. The listener and any pending hide are removed on detach.
 */
package fastscroll

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.trtc.tuikit.albumpickercore.R
import io.trtc.tuikit.albumpickercore.api.AlbumPickerCoreTheme
import io.trtc.tuikit.albumpickercore.api.DateProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*
 * 快速滚动条，显示当前滚动位置的日期
 *
 * 主要功能：
 * 1. 显示滚动条和当前日期
 * 2. 支持拖拽
 * 3. 自动隐藏/显示
 */
class DateFastScroller(
    context: Context,
    private val recyclerView: RecyclerView,
    private val dateProvider: DateProvider
) : View(context) {
    // 滚动条相关
    private val thumbDrawable: Drawable = ContextCompat.getDrawable(context, R.drawable.album_picker_ic_scroll_thumb)!!
    private val thumbWidth = thumbDrawable.intrinsicWidth.toFloat()
    private val thumbHeight = thumbDrawable.intrinsicHeight.toFloat()
    private val touchWidth = 48.dpToPx(context)
    /**
     * Translating right by one thumb width moves the thumb, which is drawn from width - 0.7 *
     * thumbWidth, wholly past the view's right edge.
     */
    private val hiddenOffset = thumbWidth

    // 阴影颜色
    private val shadowColor = ContextCompat.getColor(context, R.color.album_picker_shadow_color)

    // 滚动条阴影
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY

        // Shadow of 6dp blur, offset 2dp down, drawn under the thumb oval; init switches the view
        // to a software layer so these shadow layers render on shapes.
        setShadowLayer(6.dpToPx(context).toFloat(), 0.dpToPx(context).toFloat(), 2.dpToPx(context).toFloat(), shadowColor)
    }

    // 日期气泡粗细
    private val bubbleHeight = 36.dpToPx(context).toFloat()
    private val bubblePaddingHorizontal = 12.dpToPx(context).toFloat()
    /**
     * Half the height gives the bubble fully rounded ends.
     */
    private val bubbleRadius = bubbleHeight / 2

    // 气泡距离
    private val bubbleMargin = 24.dpToPx(context).toFloat()

    private val theme = AlbumPickerCoreTheme.getInstance(context)

    // 日期气泡阴影
    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = theme.backgroundColor

        setShadowLayer(6.dpToPx(context).toFloat(), 0.dpToPx(context).toFloat(), 2.dpToPx(context).toFloat(), shadowColor)
    }

    // 日期文字
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = theme.textColor
        // The theme size is truncated to an Int before the dp conversion, so any fractional part
        // is dropped.
        textSize = theme.normalFontSize.toInt().dpToPx(context).toFloat()
        textAlign = Paint.Align.CENTER
    }

    /**
     * 日期气泡的矩形
     */
    private val bubbleRect = RectF()

    /**
     * 日期文字
     */
    private var currentLabel = ""
    /**
     * Shows the date as year/month/day in the default locale; the single Date below is mutated on
     * each label change instead of allocating a new one.
     */
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
    private val date = Date()

    // 状态
    private var isDragging = false
    /**
     * Becomes true when the show animation starts, but false only once the hide animation ends, so
     * the thumb is still drawn and touchable while sliding out.
     */
    private var isVisible = false
    private var showLabel = false
    /**
     * Top of the thumb in px, kept within 0..height - thumbHeight.
     */
    private var thumbOffset = 0f
    private var lastUpdateTime = 0L
    /**
     * Captured at drag start; moveThumb scrolls the list only when range exceeds extent.
     */
    private var scrollRange = 0
    private var scrollExtent = 0
    /**
     * -1 means no date shown yet; it is reset when a drag ends so the next drag reformats the
     * label.
     */
    private var lastDate: Long = -1L// 上次显示的时间

    /**
     * 是否允许操作滚动条
     */
    private var scrollerEnabled: Boolean = true

    // 自动隐藏延迟
    private val hideRunnable = Runnable { hide() }

    // 滚动监听器
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
            updateFromScroll()
            // Reveal only when content is taller than the viewport.
            if (recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent()) {
                show()
            }
        }

        override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // 延迟后隐藏
                removeCallbacks(hideRunnable)
                // Removing first keeps a single pending hide, 2000 ms after the list goes idle.
                postDelayed(hideRunnable, 2000)
            }
        }
    }

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        translationX = hiddenOffset // 初始隐藏

        // 添加scroll监听
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        recyclerView.removeOnScrollListener(scrollListener)
        removeCallbacks(hideRunnable)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (!isVisible) return

        // About 70% of the thumb lies inside the view; e.g. width 1080 and thumbWidth 40 give
        // thumbX 1052, drawn from 1052 to 1092.
        val thumbX = width - thumbWidth * 0.7f
        val thumbTop = thumbOffset
        val thumbCenterY = thumbTop + thumbHeight / 2
        val thumbRectLeft = thumbX.toInt()
        // Shadow and drawable both use this integer top, so the oval lines up with the drawable's
        // integer bounds.
        val thumbRectTop = (thumbCenterY - thumbHeight / 2).toInt()
        val centerX = thumbRectLeft + thumbWidth / 2
        val centerY = thumbRectTop + thumbHeight / 2

        // 绘制阴影
        canvas.drawOval(
            centerX - thumbWidth / 2,
            centerY - thumbHeight / 2,
            centerX + thumbWidth / 2,
            centerY + thumbHeight / 2,
            shadowPaint
        )

        // 绘制滚动条
        thumbDrawable.setBounds(
            thumbRectLeft,
            thumbRectTop,
            (thumbRectLeft + thumbWidth).toInt(),
            (thumbRectTop + thumbHeight).toInt()
        )
        thumbDrawable.draw(canvas)

        // 绘制当前日期
        if (showLabel && currentLabel.isNotEmpty()) {
            // 计算日期文字宽度和起始X坐标
            val labelTextWidth = textPaint.measureText(currentLabel)
            val bubbleWidth = labelTextWidth + bubblePaddingHorizontal * 2

            // The bubble ends bubbleMargin left of the thumb and is centred vertically on it.
            val bubbleRight = thumbX - bubbleMargin
            val bubbleLeft = bubbleRight - bubbleWidth

            // 绘制气泡
            bubbleRect.set(
                bubbleLeft,
                thumbCenterY - bubbleHeight / 2,
                bubbleRight,
                thumbCenterY + bubbleHeight / 2
            )
            canvas.drawRoundRect(bubbleRect, bubbleRadius, bubbleRadius, bubblePaint)

            // 计算日期文字位置
            val textCenterY = thumbCenterY - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(currentLabel, bubbleRect.centerX(), textCenterY, textPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val x = event.x
                val y = event.y

                if (isVisible && scrollerEnabled) {
                    // Hit area is the rightmost touchWidth px, spanning the thumb plus half of
                    // touchWidth above and below; e.g. touchWidth 144, thumbOffset 500 and
                    // thumbHeight 120 accept y from 428 to 692.
                    val hitRect = width - touchWidth
                    val thumbTop = thumbOffset - touchWidth / 2f
                    val thumbBottom = thumbOffset + thumbHeight + touchWidth / 2f

                    if (x >= hitRect && y >= thumbTop && y <= thumbBottom) {
                        isDragging = true
                        showLabel = true
                        removeCallbacks(hideRunnable)

                        scrollRange = recyclerView.computeVerticalScrollRange()
                        scrollExtent = recyclerView.computeVerticalScrollExtent()

                        moveThumb(event.y)
                        // Keeps the parent from taking over the gesture mid-drag.
                        parent?.requestDisallowInterceptTouchEvent(true)
                        return true
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    moveThumb(event.y)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    isDragging = false
                    showLabel = false
                    lastDate = -1L
                    invalidate()

                    removeCallbacks(hideRunnable)
                    postDelayed(hideRunnable, 2000)

                    parent?.requestDisallowInterceptTouchEvent(false)
                    return true
                }
            }
        }
        // Touches that miss the thumb, or arrive while it is hidden or disabled, are not consumed.
        return false
    }

    // 移动滚动条
    private fun moveThumb(touchY: Float) {
        val maxOffset = (height - thumbHeight).coerceAtLeast(0f)
        // Centres the thumb on the finger, clamped to the track.
        thumbOffset = (touchY - thumbHeight / 2)
            .coerceIn(0f, maxOffset)

        // Fraction 0..1 of the track; 0 when the view is no taller than the thumb.
        val scrollPercent = if (maxOffset > 0) thumbOffset / maxOffset else 0f

        // 只有当内容超过一屏时才滚动
        if (scrollRange > scrollExtent) {
            val layoutManager = recyclerView.layoutManager as? GridLayoutManager
            if (layoutManager != null) {
                val totalItems = recyclerView.adapter?.itemCount ?: 0
                if (totalItems > 0) {
                    val spanCount = layoutManager.spanCount
                    // 计算总行数
                    val totalRows = (totalItems + spanCount - 1) / spanCount
                    // 计算应该滚动到第几行
                    val targetRow = (scrollPercent * (totalRows - 1)).toInt().coerceIn(0, totalRows - 1)
                    // 计算目标位置
                    val targetPosition = (targetRow * spanCount).coerceIn(0, totalItems - 1)

                    // 计算精确的滚动偏移量
                    // scrollPercent * (totalRows - 1) 得到精确的行位置（可能包含小数）
                    val exactRow = scrollPercent * (totalRows - 1)

                    // 获取第一个可见item的实际高度来保持精确滚动
                    val firstVisibleView = (0 until layoutManager.childCount).firstNotNullOfOrNull { layoutManager.getChildAt(it) }
                    // Row height includes the child's margins and item decorations; with no child
                    // laid out it falls back to width / spanCount, or 100 px if spanCount is 0.
                    val itemHeight = firstVisibleView?.let {
                        val params = it.layoutParams as RecyclerView.LayoutParams
                        it.height + params.topMargin + params.bottomMargin +
                        layoutManager.getTopDecorationHeight(it) +
                        layoutManager.getBottomDecorationHeight(it)
                    } ?: (if (layoutManager.spanCount > 0) recyclerView.width / layoutManager.spanCount else 100)

                    // 计算小数部分，用于精确偏移
                    val fractionalRow = exactRow - targetRow
                    // A negative offset pushes the row's top above the list's top by the
                    // fractional row; in the 1.2 example that is 20% of the row height.
                    val offset = -(fractionalRow * itemHeight).toInt()

                    // The list is scrolled only when it uses a GridLayoutManager and the adapter
                    // has items.
                    layoutManager.scrollToPositionWithOffset(targetPosition, offset)
                }
            }
        }

        // 更新日期标签（限制更新频率）
        val now = System.currentTimeMillis()
        // Label lookups run at most once per 100 ms of drag movement.
        if (now - lastUpdateTime >= 100) {
            lastUpdateTime = now
            val layoutManager = recyclerView.layoutManager as? GridLayoutManager
            if (layoutManager != null) {
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                if (firstVisibleItem != RecyclerView.NO_POSITION) {
                    // 使用通用的dateProvider
                    val newDate = dateProvider.getDateForPosition(firstVisibleItem)
                    // Non-positive dates are ignored and the old label stays; values are treated
                    // as seconds, hence the multiplication by 1000.
                    if (newDate > 0 && newDate != lastDate) {
                        lastDate = newDate
                        date.time = newDate * 1000
                        currentLabel = dateFormat.format(date)
                    }
                }
            }
        }

        // Redraws on every move, even when the label was not refreshed.
        invalidate()
    }

    /**
     * Only checked when a drag starts; a drag already under way goes on.
     */
    internal fun setScrollerEnabled(isEnabled: Boolean) {
        this.scrollerEnabled = isEnabled
    }

    private fun show() {
        // Also runs when the view is visible but still shifted, such as mid-hide, so a slide-out
        // is reversed.
        if (!isVisible || translationX != 0f) {
            animate().cancel()
            isVisible = true
            // The animator keeps its listener between animations; clearing it stops hide's end
            // callback from setting isVisible false after this show.
            animate()
                .setListener(null)
                .translationX(0f)
                .setDuration(100)
                .start()
        }
    }

    private fun updateFromScroll() {
        val range = recyclerView.computeVerticalScrollRange()
        val extent = recyclerView.computeVerticalScrollExtent()
        val offset = recyclerView.computeVerticalScrollOffset()

        // Content fits on screen: hide at once, without animation.
        if (range <= extent) {
            isVisible = false
            translationX = hiddenOffset
        } else {
            val availableHeight = (height - thumbHeight).coerceAtLeast(0f)
            // E.g. offset 500, range 3000, extent 1000 and availableHeight 1000 give a thumbOffset
            // of 250.
            thumbOffset = (offset.toFloat() / (range - extent) * availableHeight)
                .coerceIn(0f, availableHeight)
            invalidate()
        }
    }

    private fun hide() {
        // 如果正在拖动，不隐藏
        if (isDragging) {
            return
        }

        animate().cancel()
        animate()
            .setListener(null)
            .translationX(hiddenOffset)
            .setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Cleared only when the slide-out completes, not when it starts.
                    isVisible = false
                }
            })
            .start()
    }
}

// dp 转 px
private fun Int.dpToPx(context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), context.resources.displayMetrics).toInt()
