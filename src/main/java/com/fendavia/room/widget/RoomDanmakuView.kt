/*
 * Overlays three horizontal lanes of scrolling pills in a view whose height onMeasure fixes. add
 * inflates an item for the chosen style, waits for its layout if needed, attaches blur, then hands
 * it to spawn. spawn picks a lane, places the item at the right edge and animates translationX
 * until the item leaves on the left. laneItems and laneLastSpawn are shared by pickLane, spawn's
 * end action and clear, and a lane is freed only when the item that claimed it finishes. Pill and
 * lane sizes are computed once in init from the font scale.
 */
package com.fendavia.room.widget

import android.content.Context
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.fendavia.chat.R
import com.fendavia.core.config.DeviceTier
import com.fendavia.core.config.DeviceTierManager
import com.fendavia.core.ext.dp2px
import eightbitlab.com.blurview.BlurTarget

/**
 * 房间弹幕：固定 3 条车道，弹幕从右侧匀速滚入、完全滚出左侧后移除。
 * 药丸背景可借 blurTarget 做毛玻璃。
 */
class RoomDanmakuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /** 药丸模糊的采样目标；为 null 时不挂载模糊。 */
    var blurTarget: BlurTarget? = null

    // 药丸高度：基准 30dp，字号放大时按行高增加。
    private val pillHeight: Float
    private val lanePitch: Float   // 车道间距 ≈ pillHeight + 8dp
    private val contentHeight: Int // 3 行总高（pillHeight + 2×pitch）
    private val scrollPxPerMs: Float // px/ms：90dp/s

    /**
     * Wall-clock millis; the value is 0 after clear, so a lane that has never been used counts as
     * oldest.
     */
    private val laneLastSpawn = LongArray(LANE_COUNT)   // 各车道最近一次放入的时刻
    /**
     * Holds the item that claimed each lane; spawn's end action clears an entry only if it still
     * holds that item, so a newer claim is not undone.
     */
    private val laneItems = arrayOfNulls<View>(LANE_COUNT) // 各车道当前滚动中的 View（null=空闲）

    init {
        // fontScale 大于 1 时按 13sp 文本的行高加高药丸；小于 1 按 1 计。
        val fontScale = context.resources.configuration.fontScale.coerceAtLeast(1f)
        // A throwaway TextView is used only to read the line height for the sample text size at
        // the current font scale.
        val sampleTv = TextView(context).apply { textSize = TEXT_SIZE_SP }
        val lineHeightDp = sampleTv.lineHeight.toFloat()
        // Example at density 2 with fontScale 1.3 and a 40px line height: 60 + 0.3×40 = 72px,
        // truncated to whole pixels; at fontScale 1 the height stays 60px.
        pillHeight = (PILL_HEIGHT_DP.dp2px() + (fontScale - 1f) * lineHeightDp).toInt().toFloat()
            .coerceAtLeast(PILL_HEIGHT_DP.dp2px().toFloat())   // 下限=基准
        // Pitch is the base height plus the gap plus the extra height, so the gap stays 8dp as
        // pills grow: 72px pills at density 2 give 76 + 12 = 88px.
        lanePitch = (PILL_HEIGHT_DP + LANE_GAP_DP).dp2px() + (pillHeight - PILL_HEIGHT_DP.dp2px())
        // Continuing the example, the total height is 72 + 2×88 = 248px.
        contentHeight = (pillHeight + lanePitch * (LANE_COUNT - 1)).toInt()
        // At density 2, 90dp/s is 180px/s, which is 0.18px/ms.
        scrollPxPerMs = SCROLL_DP_PER_SEC.dp2px() / 1000f
        isClickable = false  // 不拦截点击
        isFocusable = false
    }

    /** 清空所有弹幕与车道状态。 */
    fun clear() {
        // The lane arrays are reset together with the views so that pickLane treats every lane as
        // free.
        removeAllViews()
        laneItems.fill(null)
        laneLastSpawn.fill(0L)
    }

    /** 加入一条滚动弹幕；样式由 [RoomDanmakuStyle] 决定。须从主线程调用。 */
    fun add(text: CharSequence, style: RoomDanmakuStyle = RoomDanmakuStyle.ROOM) {
        // Blank text, including empty text, is dropped before anything is inflated.
        if (text.isBlank()) return
        // With attachToRoot false, the item itself is returned with this view's layout params and
        // is added explicitly on the next lines.
        val item = LayoutInflater.from(context).inflate(style.layoutRes, this, false)
        // 最小高度锁定为 pillHeight，随字号放大。
        item.minimumHeight = pillHeight.toInt()
        item.findViewById<TextView>(R.id.tvContent).text = text
        addView(item)
        // 已布局则直接配置模糊并启动滚动，否则等下一次布局完成后再启动（只触发一次）。
        if (ViewCompat.isLaidOut(item) && !item.isLayoutRequested) {
            setupPillBlur(item.findViewById<RoomDanmakuBlurView>(R.id.blurPill))
            spawn(item)
        } else {
            item.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
                    // Removing the listener first stops later relayouts from spawning the same
                    // item again.
                    v.removeOnLayoutChangeListener(this)
                    setupPillBlur(v.findViewById<RoomDanmakuBlurView>(R.id.blurPill))
                    spawn(v)
                }
            })
        }
    }

    /** 选车道后从右侧入场，匀速滚出左侧后移除。 */
    private fun spawn(item: View) {
        val lane = pickLane()
        laneItems[lane] = item
        // With an 88px pitch, lane 0 sits at y 176 and lane 2 at y 0.
        item.y = lanePitch * (LANE_COUNT - 1 - lane)          // lane 0 在底部，lane 2 在顶部
        item.translationX = width.toFloat()          // 放在右侧入场沿
        val distance = width + item.width
        // Example: a 1080px view and a 300px item at 0.18px/ms give 1380 / 0.18 ≈ 7666ms. Shorter
        // runs are raised to 4000ms, so in those cases items move slower than 90dp/s.
        val duration = (distance / scrollPxPerMs).toLong().coerceAtLeast(MIN_DURATION_MS)
        item.animate()
            .translationX(-item.width.toFloat())
            .setDuration(duration)
            .setInterpolator(LinearInterpolator())
            .withEndAction {
                // Frees the lane only if no newer item has claimed it in the meantime.
                if (laneItems[lane] === item) laneItems[lane] = null
                removeView(item)
            }
            .start()
    }

    /**
     * API 31+、非 LITE 设备且已设置 [blurTarget] 时，为弹幕药丸裁圆角并挂载模糊；
     * 挂载成功后开启右侧羽化。
     */
    private fun setupPillBlur(blur: RoomDanmakuBlurView) {
        // VERSION_CODES.S is API 31.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        if (DeviceTierManager.tier == DeviceTier.LITE) return
        val target = blurTarget ?: return
        blur.outlineProvider = PillOutlineProvider
        blur.clipToOutline = true
        // Failures from setupWith are swallowed, so the pill keeps an unblurred background without
        // the fade, because fadeRightEdge is set only on success.
        runCatching {
            blur.setupWith(target)
                .setBlurRadius(BLUR_RADIUS)
                .setBlurAutoUpdate(true)
        }.onSuccess {
            blur.fadeRightEdge = true
        }
    }

    /** 优先取第一条空闲车道，否则取最久未放入的车道。 */
    private fun pickLane(): Int {
        // Example: with all three lanes busy and spawn times 500, 200 and 900, lane 1 is picked;
        // the trailing 0 would apply only to an empty array.
        val lane = laneItems.indices.firstOrNull { laneItems[it] == null }
            ?: laneLastSpawn.indices.minByOrNull { laneLastSpawn[it] } ?: 0
        // Each claim stamps the time, so items arriving while every lane is busy rotate through
        // the lanes.
        laneLastSpawn[lane] = System.currentTimeMillis()
        return lane
    }

    /**
     * Whatever height spec the parent passes is replaced with EXACTLY contentHeight, while the
     * width spec passes through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 高度固定为 3 行总高。
        super.onMeasure(widthMeasureSpec,
            android.view.View.MeasureSpec.makeMeasureSpec(contentHeight, android.view.View.MeasureSpec.EXACTLY))
    }

    /** 弹幕药丸轮廓：左侧半圆角、右侧直角。 */
    private object PillOutlineProvider : ViewOutlineProvider() {
        private val path = Path()
        private val rect = RectF()
        override fun getOutline(view: View, outline: Outline) {
            val r = view.height / 2f
            rect.set(0f, 0f, view.width.toFloat(), view.height.toFloat())
            path.reset()
            // Radius pairs run top-left, top-right, bottom-right, bottom-left, so only the left
            // corners are rounded, by half the height.
            path.addRoundRect(rect, floatArrayOf(r, r, 0f, 0f, 0f, 0f, r, r), Path.Direction.CW)
            // Rounded left corners with straight right edges form a convex shape, as setConvexPath
            // expects.
            outline.setConvexPath(path)
        }
    }

    private companion object {
        /** 测量行高用的弹幕字号（sp）。 */
        const val TEXT_SIZE_SP = 13f

        /** 车道数。 */
        const val LANE_COUNT = 3
        /** 药丸模糊半径。 */
        const val BLUR_RADIUS = 5f
        /** 药丸基准高度（dp）。 */
        const val PILL_HEIGHT_DP = 30f
        /** 车道间隙（dp）。 */
        const val LANE_GAP_DP = 8f
        /** 滚动速度（dp/s）。 */
        const val SCROLL_DP_PER_SEC = 90f
        /** 滚动时长下限（ms）。 */
        const val MIN_DURATION_MS = 4000L
    }
}
