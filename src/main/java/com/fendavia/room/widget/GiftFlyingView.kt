/*
 * Animates a gift icon across the screen. addItem loads the icon as a bitmap in the given scope.
 * One pooled ImageView then flies from the start point to the merge point while growing and scales
 * up further there. It is then replaced by one ImageView per end point, each flying outward while
 * shrinking to nothing. Points arrive in screen coordinates and are converted to this view's local
 * space, offset so the icon's centre lands on each point. ImageViews come from a synchronized pool
 * sized from seatCount and return to it when their animation ends.
 */
package com.fendavia.room.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.util.Pools
import androidx.core.view.children
import com.fendavia.core.ext.dp2px
import com.fendavia.ui.utils.GlideUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 礼物飞行动画：小图从起点飞到合并位并放大，随后分散飞向各目标点。
 */
class GiftFlyingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val bitmapWidth = ICON_SIZE_DP.dp2px()

    /**
     * Only a positive, changed value replaces the pool. For example, 9 seats gives a capacity of
     * (9 + 1) * 6 = 60 views. The previous pool and its idle views are dropped.
     */
    var seatCount = 0
        set(value) {
            if (value > 0 && value != field) {
                field = value
                imageViewPool = Pools.SynchronizedPool(poolCapacity(value))
            }
        }
    private var imageViewPool: Pools.SynchronizedPool<ImageView> = Pools.SynchronizedPool(poolCapacity(DEFAULT_SEAT_COUNT))

    private fun poolCapacity(seatCount: Int) = (seatCount + 1) * OVERLAP_BATCHES

    init {
        // Children are not clipped, so icons scaled past their box stay visible.
        clipChildren = false
        clipToPadding = false
    }

    /**
     * 提交飞行任务到 [scope]，异步加载完成后执行动画。
     *
     * @param scope 协程作用域
     * @param giftUrl 礼物 URL，为空则静默丢弃
     * @param startPoint 起点屏幕坐标
     * @param mergePoint 合并位屏幕坐标
     * @param endPoints 扩散目标屏幕坐标列表，为空则静默丢弃
     */
    fun addItem(scope: CoroutineScope, giftUrl: String?, startPoint: Point?, mergePoint: Point?, endPoints: List<Point>) {
        // A blank URL or an empty target list returns before any coroutine is launched.
        val url = giftUrl?.takeIf { it.isNotBlank() } ?: return
        if (endPoints.isEmpty()) return

        scope.launch {
            // A null bitmap ends the job with no animation.
            val bitmap = GlideUtils.fetchBitmap(context, url, bitmapWidth, bitmapWidth) ?: return@launch
            flyToMerge(bitmap, startPoint, mergePoint, endPoints)
        }
    }

    /**
     * 小图飞到合并位并放大，再放大到最大后分散到各目标点
     */
    private fun flyToMerge(bitmap: Bitmap, sendPoint: Point?, midPoint: Point?, splitPoints: List<Point>) {
        // This view's own screen position is subtracted to turn screen points into local
        // coordinates.
        val offset = IntArray(2).also(::getLocationOnScreen)
        val half = bitmapWidth / 2f
        // A null point falls back to screen (0, 0). Example: with point (500, 800), the view at
        // (0, 100) and a 120 px icon, the local position is (440, 640), which places the icon's
        // centre on the point.
        val local = { p: Point? -> PointF((p?.x ?: 0) - offset[0] - half, (p?.y ?: 0) - offset[1] - half) }
        val midLocal = local(midPoint)
        val splitLocal = splitPoints.map(local)

        // ① 小图从起点飞到合并位
        val image = newImageView(bitmap, MIN_SCALE)
        image.x = local(sendPoint).x
        image.y = local(sendPoint).y
        addView(image)
        image.animate()
            .translationX(midLocal.x).translationY(midLocal.y).scaleX(MERGE_SCALE).scaleY(MERGE_SCALE).setDuration(MERGE_FLY_MS)
            .withEndAction {
            // ② 在合并位放大到最大
            image.animate().scaleX(MAX_SCALE).scaleY(MAX_SCALE).setDuration(MERGE_HOLD_MS).withEndAction {
                // The merge image returns to the pool before the fan-out, so it can be reused as
                // one of the fan-out views.
                recycleImageView(image)

                // ③ 从合并位分散到各目标点
                fanOut(bitmap, midLocal, splitLocal)
            }.start()
        }.start()
    }

    /**
     * 每个目标点一张放大图，飞向目标同时缩小消失
     */
    private fun fanOut(bitmap: Bitmap, midLocal: PointF, splitLocal: List<PointF>) {
        splitLocal.forEach { data ->
            val image = newImageView(bitmap, MAX_SCALE)
            image.x = midLocal.x
            image.y = midLocal.y
            addView(image)
            image.animate().translationX(data.x).translationY(data.y).scaleX(0f).scaleY(0f).setDuration(FAN_OUT_MS).withEndAction {
                recycleImageView(image)
            }.start()
        }
    }

    /**
     * Clears state left over from earlier use: pending animation, scale and translation. The
     * caller sets x and y after this reset.
     */
    private fun newImageView(bitmap: Bitmap, scale: Float) = (imageViewPool.acquire()?: ImageView(context)).apply {
        animate().cancel()
        setImageBitmap(bitmap)
        scaleX = scale; scaleY = scale
        setTranslationX(0f)
        setTranslationY(0f)

        // Top-start gravity keeps left and top at 0, so setting x and y is the same as setting
        // translation, which the animations then move.
        layoutParams = LayoutParams(bitmapWidth, bitmapWidth).apply {
            gravity = android.view.Gravity.START or android.view.Gravity.TOP
        }
    }

    private fun recycleImageView(imageView: ImageView) {
        // The view is detached from its parent before release. A pooled view still attached would
        // fail when added to a parent again.
        imageView.animate().cancel()
        imageView.setImageBitmap(null)
        imageView.scaleX = 1f; imageView.scaleY = 1f
        (imageView.parent as? ViewGroup)?.removeView(imageView)
        imageViewPool.release(imageView)
    }

    /**
     * 取消所有子 View 的动画并移除
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Views removed here are not released back to the pool.
        children.forEach { it.animate().cancel() }
        removeAllViews()
    }

    private companion object {
        const val DEFAULT_SEAT_COUNT = 9
        const val OVERLAP_BATCHES = 6
        const val ICON_SIZE_DP = 40
        const val MERGE_FLY_MS = 200L
        const val MERGE_HOLD_MS = 150L
        const val FAN_OUT_MS = 800L
        const val FLY_TOTAL_MS = MERGE_FLY_MS + MERGE_HOLD_MS + FAN_OUT_MS
        const val MIN_SCALE = .5f
        const val MERGE_SCALE = 1.5f
        const val MAX_SCALE = 3f
        const val MIN_TAP_GAP_MS = 150L
    }
}
