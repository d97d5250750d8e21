/*
 * Queues room gift animations and plays them one at a time over the screen, each in a full-size
 * MP4, SVGA or PAG child view that is created on first use. add() accepts items only between
 * onActivityResume() and onActivityPause(). It enqueues the item and calls showGiftAnimation,
 * which takes the head only when nothing is playing, sets the busy flag, shows the overlay and
 * starts loading in an IO coroutine. The finish or failure callback runs finishCurrent, which
 * clears the flag, stops PAG audio, hides the overlay once the queue is empty and starts the next
 * item.
 */
package com.fendavia.room.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.fendavia.core.anim.AnimationCallback
import com.fendavia.core.anim.EnumAnimationType
import com.fendavia.core.anim.Mp4Utils
import com.fendavia.core.anim.PagAudioUtils
import com.fendavia.core.anim.PagUtils
import com.fendavia.core.anim.SvgaUtils
import com.fendavia.core.ext.lifecycleScopeIO
import com.fendavia.core.utils.LogUtils
import com.fendavia.room.model.RoomAnimation
import com.opensource.svgaplayer.SVGAImageView
import com.yy.yyeva.view.EvaAnimViewV3
import java.util.concurrent.LinkedBlockingQueue
import org.libpag.PAGView

/**
 * 礼物大动画叠加层（[RoomAnimation] 队列，[EnumAnimationType] 支持 PAG/SVGA/MP4）。
 *
 * 用法：onActivityResume 之后才接收 add()；onActivityPause 清空队列并停止播放；
 * 一条播完自动弹下一条。资源加载在 IO 协程中进行。
 */
class MyPlayBigGiftView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Pending animations in arrival order; showGiftAnimation removes the head only when it starts
     * playing it.
     */
    private val queue = LinkedBlockingQueue<RoomAnimation>()
    /**
     * Busy flag that keeps a second animation from starting; it is set before loading begins and
     * cleared by finishCurrent or clearAll.
     */
    private var isGiftAnimationShowing = false
    /**
     * Starts false, so anything passed to add() before the first onActivityResume is dropped.
     */
    private var isActivityVisible = false

    private var svgaView: SVGAImageView? = null
    private var evaAnimView: EvaAnimViewV3? = null
    private var pagView: PAGView? = null

    init {
        visibility = View.GONE
    }

    /**
     * The view is created and attached once, then reused for every later PAG item.
     */
    private fun ensurePagView(): PAGView {
        if (pagView == null) {
            pagView = PAGView(context, null).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                addView(this)
            }
        }
        return pagView!!
    }

    private fun ensureEvaAnimView(): EvaAnimViewV3 {
        if (evaAnimView == null) {
            evaAnimView = EvaAnimViewV3(context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                this@MyPlayBigGiftView.addView(this)
            }
        }
        return evaAnimView!!
    }

    private fun ensureSvgaView(): SVGAImageView {
        if (svgaView == null) {
            svgaView = SVGAImageView(context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                clearsAfterDetached = true
                addView(this)
            }
        }
        return svgaView!!
    }

    /** 入队并尝试立即播放 */
    fun add(animation: RoomAnimation?) {
        if (animation == null) return
        // Items that arrive while the activity is not visible are discarded, not kept for later.
        if (!isActivityVisible) {
            return
        }
        queue.add(animation)
        // If an animation is already playing, this returns at once and the new item waits in the
        // queue.
        showGiftAnimation()
    }

    fun onActivityResume() {
        this.isActivityVisible = true
    }

    fun clearAll() {
        // isActivityVisible is left unchanged here, so add() keeps working after clearAll unless
        // onActivityPause also runs.
        queue.clear()
        pagView?.let { PagUtils.clearViewPagUrl(it) }
        evaAnimView?.let { Mp4Utils.clearViewMp4Url(it) }
        svgaView?.let { SvgaUtils.clearViewSvgaUrl(it) }
        PagAudioUtils.stopPlayAudio()
        visibility = GONE
        isGiftAnimationShowing = false
    }

    fun onActivityPause() {
        clearAll()
        isActivityVisible = false
    }

    private fun showGiftAnimation() {
        if (isGiftAnimationShowing) {
            return
        }
        // On an empty queue this returns with the flag and visibility unchanged.
        val bean = queue.poll() ?: return
        // Counts the items still waiting after the head is removed: with three queued, the log
        // shows size=2.
        val size = queue.size
        LogUtils.d("礼物队列 size=${size} animType=${bean.animType} animUrl=${bean.animUrl}")
        // Set before the asynchronous load so that add() calls during loading only queue their
        // items.
        isGiftAnimationShowing = true
        visibility = View.VISIBLE
        val callback = object : AnimationCallback {
            override fun onLoadCompleteInUI() {
            }

            override fun onFinishedInUI() {
                finishCurrent()
            }

            override fun onFailureInUI() {
                LogUtils.w("礼物动画播放失败 ${bean.animUrl}")
                finishCurrent()
            }
        }
        when (bean.animType) {
            EnumAnimationType.MP4 -> {
                val view = ensureEvaAnimView()
                context.lifecycleScopeIO {
                    Mp4Utils.playFromUrl(view, bean.animUrl.orEmpty(), false, callback)
                }
            }
            EnumAnimationType.SVGA -> {
                val view = ensureSvgaView()
                context.lifecycleScopeIO {
                    SvgaUtils.playFromUrl(view, bean.animUrl.orEmpty(), false, callback)
                }
            }
            EnumAnimationType.PAG -> {
                val view = ensurePagView()
                context.lifecycleScopeIO {
                    PagUtils.playFromUrl(view, bean.animUrl, false, callback)
                }
            }
        }
    }

    private fun finishCurrent() {
        // Must be cleared before showGiftAnimation below, or that call would return early and the
        // queue would stall.
        isGiftAnimationShowing = false
        PagAudioUtils.stopPlayAudio()
        // Hides only when nothing is waiting, so the overlay stays visible between consecutive
        // gifts.
        if (queue.isEmpty()) {
            visibility = GONE
        }
        // 继续播下一条
        showGiftAnimation()
    }
}
