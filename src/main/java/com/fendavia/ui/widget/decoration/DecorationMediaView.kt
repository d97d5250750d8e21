/*
 * Shows one decoration inside a frame. It shows either a static poster image loaded through
 * GlideUtils, or an SVGA, MP4 or PAG animation chosen by EnumAnimationType.fromUrl. bind stores
 * the source and options, loads the poster and, when autoplay is set, calls play. play creates the
 * matching player child view on first use, reuses it later, and starts it inside a main-thread
 * coroutine. Both call stopPlayback first, which bumps a generation counter so that callbacks from
 * earlier loads drop themselves. Progress goes out through onStateChanged, and release, also run
 * on detach, makes later bind and play calls return at once.
 */
package com.fendavia.ui.widget.decoration

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.fendavia.core.anim.AnimationCallback
import com.fendavia.core.anim.EnumAnimationType
import com.fendavia.core.anim.Mp4Utils
import com.fendavia.core.anim.PagUtils
import com.fendavia.core.anim.SvgaUtils
import com.fendavia.ui.utils.GlideUtils
import com.opensource.svgaplayer.SVGAImageView
import com.yy.yyeva.inter.IEvaFetchResource
import com.yy.yyeva.util.ScaleType
import com.yy.yyeva.view.EvaAnimViewV3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.libpag.PAGView

/**
 * 裝飾播放器：靜態圖（Glide）與動效（SVGA / MP4 / PAG）。
 */
class DecorationMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Static sources only ever report LOADING then READY or FAILED; PLAYING and FINISHED come only
     * from animation callbacks.
     */
    enum class State {
        READY,
        LOADING,
        PLAYING,
        FINISHED,
        FAILED,
    }

    /**
     * Added first in init, so player views added later sit above it in the frame's drawing order.
     */
    private val poster: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
    }
    /**
     * The players are created lazily in play, added to this frame once, and reused across binds.
     */
    private var svga: SVGAImageView? = null
    private var mp4: EvaAnimViewV3? = null
    private var pag: PAGView? = null

    private var assetUrl: String? = null
    private var repeat: Boolean = false
    private var fill: Boolean = false
    private var opaqueVideo: Boolean = false
    private var mute: Boolean = true
    private var fetchResource: IEvaFetchResource? = null
    /**
     * False only when an animated source autoplays; it decides whether the poster shows while
     * idle, after finishing, or after a failure.
     */
    private var showPosterWhenIdle: Boolean = true
    private var released = false
    /**
     * Example: a static bind at generation 4 runs stopPlayback, giving 5, and its Glide callback
     * captures 5. A second bind before the image arrives makes it 6, so the first callback returns
     * without reporting.
     */
    private var generation: Int = 0
    private var loadJob: Job? = null

    var onStateChanged: (State) -> Unit = {}

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Main.immediate runs
     * launch bodies at once when already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    init {
        addView(poster, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * 綁定裝飾來源。
     * @param fill true 時動效影片改用 centerCrop（填滿 view、略裁切）；false 為完整顯示。
     * @param repeat 動效是否循環播放。
     * @param autoplay true 進場自動播放；false 只載入預覽。靜態圖則僅顯示預覽。
     * @param opaqueVideo true 時 mp4 以不透明解碼播放。
     * @param mute 影片是否靜音
     * @param fetchResource mp4 動效的資源取得方式；可為 null。
     */
    fun bind(
        animationUrl: String?,
        imageUrl: String,
        repeat: Boolean,
        autoplay: Boolean,
        fill: Boolean = false,
        opaqueVideo: Boolean = false,
        fetchResource: IEvaFetchResource? = null,
        mute: Boolean = true,
    ) {
        if (released) return
        stopPlayback()

        this.fetchResource = fetchResource
        this.mute = mute
        GlideUtils.clear(context, poster)
        poster.setImageDrawable(null)

        // A non-blank animationUrl wins; otherwise imageUrl is used, and a blank imageUrl gives
        // null. Example: (" ", "a.png") gives "a.png".
        assetUrl = animationUrl.takeUnless { it.isNullOrBlank() }
            ?: imageUrl.ifBlank { null }
        this.repeat = repeat
        this.fill = fill
        this.opaqueVideo = opaqueVideo
        poster.scaleType = if (fill) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER

        val isAnimation = EnumAnimationType.fromUrl(assetUrl) != null
        // Example: an animation with autoplay false keeps the poster visible until play is called.
        showPosterWhenIdle = !isAnimation || !autoplay
        poster.visibility = if (showPosterWhenIdle) VISIBLE else GONE
        if (!isAnimation) {
            val gen = generation
            onStateChanged(State.LOADING)
            // 靜態裝飾：只載入預覽圖，結果回報為 READY / FAILED
            GlideUtils.loadPreview(assetUrl, imageUrl, poster, !fill) { loaded ->
                if (gen != generation || released) return@loadPreview
                onStateChanged(if (loaded) State.READY else State.FAILED)
            }
        } else {
            if (showPosterWhenIdle) {
                // 0：不設佔位圖
                GlideUtils.load(context, imageUrl, poster, 0, fitCenter = !fill)
            }
            // For animations, READY is reported at once, without waiting for the poster image.
            onStateChanged(State.READY)
        }
        // For a static asset, play finds no animation type and returns without touching anything.
        if (autoplay) play()
    }

    fun play() {
        if (released) return
        val url = assetUrl ?: return
        // These early returns skip stopPlayback, so an unknown type leaves the current playback
        // and state as they are.
        val type = EnumAnimationType.fromUrl(url) ?: return
        stopPlayback()
        poster.visibility = GONE
        // Captured after stopPlayback's increment, so only this call's callbacks pass the
        // generation checks below.
        val gen = generation
        onStateChanged(State.LOADING)

        val callback = object : AnimationCallback {
            override fun onLoadCompleteInUI() {
                if (gen != generation) return
                poster.visibility = GONE
                onStateChanged(State.PLAYING)
            }

            override fun onFinishedInUI() {
                if (gen != generation) return
                poster.visibility = if (showPosterWhenIdle) VISIBLE else GONE
                onStateChanged(State.FINISHED)
            }

            override fun onFailureInUI() {
                if (gen != generation) return
                // All three players are hidden, whichever one was in use.
                svga?.visibility = GONE
                mp4?.visibility = GONE
                pag?.visibility = GONE
                poster.visibility = if (showPosterWhenIdle) VISIBLE else GONE
                onStateChanged(State.FAILED)
            }
        }

        // Kept so that stopPlayback can cancel a load that has not finished.
        loadJob = scope.launch {
            when (type) {
                EnumAnimationType.SVGA -> {
                    val view = svga ?: SVGAImageView(context).apply {
                        clearsAfterDetached = true
                        addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                    }.also { svga = it }
                    view.scaleType = if (fill) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
                    SvgaUtils.playFromUrl(view, url, repeat, callback)
                }
                EnumAnimationType.MP4 -> {
                    val view = mp4 ?: EvaAnimViewV3(context).apply {
                        setMute(true)
                        // The player is a FrameLayout itself: a bare addView here would add it to itself.
                        this@DecorationMediaView.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                    }.also { mp4 = it }
                    view.setScaleType(if (fill) ScaleType.CENTER_CROP else ScaleType.FIT_CENTER)
                    if (opaqueVideo) {
                        Mp4Utils.playFromUrl(view, url, repeat, callback, -1, true, fetchResource, mute)
                    } else {
                        Mp4Utils.playFromUrl(
                            view, url, repeat, callback,
                            fetchResource = fetchResource, mute = mute, // Mp4Utils always caches the file
                        )
                    }
                }
                EnumAnimationType.PAG -> {
                    val view = pag ?: PAGView(context).also {
                        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                        pag = it
                    }
                    PagUtils.playFromUrl(view, url, repeat, callback)
                    // 3：Zoom（填滿），2：LetterBox（完整顯示）
                    view.setScaleMode(if (fill) 3 else 2)
                }
            }
        }
    }

    private fun stopPlayback() {
        // Incrementing first invalidates pending callbacks before the players are cleared.
        generation++
        loadJob?.cancel()
        svga?.let {
            SvgaUtils.clearViewSvgaUrl(it)
            it.visibility = GONE
        }
        mp4?.let {
            Mp4Utils.clearViewMp4Url(it)
            it.visibility = GONE
        }
        pag?.let {
            PagUtils.clearViewPagUrl(it)
            it.visibility = GONE
        }
        // When called from bind, this uses the previous showPosterWhenIdle; bind then sets the new
        // value and poster visibility right after.
        poster.visibility = if (showPosterWhenIdle) VISIBLE else GONE
    }

    fun release() {
        if (released) return
        // Setting the flag first makes release run only once and stops bind and play from then on.
        released = true
        stopPlayback()
        scope.cancel()
        // Replacing the listener silences late reports and drops the caller's lambda.
        onStateChanged = {}
        GlideUtils.clear(context, poster)
    }

    override fun onDetachedFromWindow() {
        // Every detach counts as a release; the view cannot be rebound afterwards.
        release()
        super.onDetachedFromWindow()
    }
}
