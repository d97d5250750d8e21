/*
 * Plays an MP4 gift animation on an EvaAnimViewV3, taken from either a downloaded URL or an app
 * asset, and ignores requests that have gone stale. Both entry points first record the requested
 * source key for the view in latestUrl and check the shared failedSources set. They then build an
 * IEvaFileContainer, which may carry an eva JSON override, and after each suspension they check
 * again that the view still wants that key. Finally they hand off to playMp4Source on the main
 * thread. Its listener reports start, finish and failure through AnimationCallback, and on a
 * permanent error code it records the key so later calls fail at once.
 */
package com.fendavia.core.anim

import android.view.View
import com.fendavia.core.ext.withContextMain
import com.fendavia.core.utils.LogUtils
import com.yy.yyeva.EvaAnimConfig
import com.yy.yyeva.file.EvaAssetsEvaFileContainer
import com.yy.yyeva.file.EvaFileContainer
import com.yy.yyeva.file.IEvaFileContainer
import com.yy.yyeva.inter.IEvaAnimListener
import com.yy.yyeva.inter.IEvaFetchResource
import com.yy.yyeva.view.EvaAnimViewV3
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object Mp4Utils {

    /**
     * Maps a view's hashCode() to the source key it requested most recently. If a load finds a
     * different key, or none, after a suspension, it returns silently, so only the newest request
     * for each view plays.
     */
    private val latestUrl = ConcurrentHashMap<Int, String>()

    /** 已确认不可播的源 key（URL 或 asset:// 路径） */
    private val failedSources = ConcurrentHashMap.newKeySet<String>()
    private const val ASSET_KEY_PREFIX = "asset://"

    /**
     * Loop counts passed to setLoop. Repeating play uses a very large finite count rather than a
     * separate infinite mode.
     */
    val COUNT_NOT_REPEAT = 1
    val COUNT_REPEAT = 9999999

    /** 礼物 mp4 默认视频模式 */
    private const val GIFT_MP4_VIDEO_MODE = 5

    /**
     * A null view is ignored. Removing the key makes any load still in progress for this view see
     * a mismatch and drop out.
     */
    fun clearViewMp4Url(animView: EvaAnimViewV3?) {
        if (animView == null) {
            return
        }
        animView.stopPlay()
        val hashCode = animView.hashCode()
        latestUrl.remove(hashCode)
    }

    suspend fun playFromUrl(
        animView: EvaAnimViewV3,
        mp4Url: String,
        isRepeat: Boolean = false,
        callback: AnimationCallback? = null,
        videoMode: Int = GIFT_MP4_VIDEO_MODE,
        useVapConfig: Boolean = false,
        fetchResource: IEvaFetchResource? = null,
        mute: Boolean = false,
    ) {
        val viewKey = animView.hashCode()
        // The key is recorded before the empty check, so even an empty request replaces an older
        // load for the same view that is still in progress.
        latestUrl[viewKey] = mp4Url

        if (mp4Url.isNullOrEmpty()) {
            withContextMain { callback?.onFailureInUI() }
            return
        }

        // 已确认不可播的源直接失败，不再重复下载
        if (skipFailedSource(animView, mp4Url, callback)) return

        // A null file is treated as a failed fetch in the when below.
        val mp4File =
            AnimFileCache.fetch(animView.context, mp4Url, ".mp4")
        val evaJson = if (useVapConfig && mp4File != null) {
            // Checked before reading the JSON, so no disk read happens if a newer request arrived
            // during the download.
            if (latestUrl[viewKey] != mp4Url) return
            withContext(Dispatchers.IO) { Mp4VapConfig.readEvaJson(mp4File) }
        } else {
            null
        }
        // A failed fetch is not recorded in failedSources, so the same URL is downloaded again on
        // the next call.
        val source = when {
            mp4File != null -> {
                if (latestUrl[viewKey] != mp4Url) return
                EvaFileContainer(mp4File).withEvaJson(evaJson)
            }

            else -> {
                // 获取失败：不记入 failedSources，直接回调失败
                withContextMain { callback?.onFailureInUI() }
                return
            }
        }
        if (latestUrl[viewKey] != mp4Url) return
        playMp4Source(
            animView = animView,
            source = source,
            sourceKey = mp4Url,
            tag = mp4File.path,
            repeatCount = if (isRepeat) COUNT_REPEAT else COUNT_NOT_REPEAT,
            callback = callback,
            videoMode = videoMode,
            fetchResource = fetchResource,
            mute = mute,
        )
    }

    /**
     * 从 app assets 直接加载 MP4
     */
    suspend fun playFromAssets(
        animView: EvaAnimViewV3,
        assetPath: String,
        isRepeat: Boolean = false,
        callback: AnimationCallback? = null,
        videoMode: Int = GIFT_MP4_VIDEO_MODE,
        fetchResource: IEvaFetchResource? = null,
        mute: Boolean = false,
    ) {
        val viewKey = animView.hashCode()
        val sourceKey = "${ASSET_KEY_PREFIX}$assetPath"
        // Recorded before the blank check for the same reason as in playFromUrl: any call replaces
        // the view's earlier request.
        latestUrl[viewKey] = sourceKey

        if (assetPath.isBlank()) {
            withContextMain { callback?.onFailureInUI() }
            return
        }
        if (skipFailedSource(animView, sourceKey, callback)) return

        // The container is opened on the IO dispatcher. An exception is logged and turned into
        // null, which leads to the failure callback; it is not recorded as a permanent failure.
        val source = withContext(Dispatchers.IO) {
            runCatching { EvaAssetsEvaFileContainer(animView.context.assets, assetPath) }
                .onFailure { LogUtils.e("礼物动效 mp4 打开 assets 失败 $assetPath", it) }
                .getOrNull()
        } ?: run {
            withContextMain { callback?.onFailureInUI() }
            return
        }

        // Drops the result if another request for this view arrived while the asset was being
        // opened.
        if (latestUrl[viewKey] != sourceKey) return
        playMp4Source(
            animView = animView,
            source = source,
            sourceKey = sourceKey,
            tag = assetPath,
            repeatCount = if (isRepeat) COUNT_REPEAT else COUNT_NOT_REPEAT,
            callback = callback,
            videoMode = videoMode,
            fetchResource = fetchResource,
            mute = mute,
        )
    }

    /** 已失败过的源直接走失败回调（不下载/不校验）；返回 true 表示已处理，调用方应 return */
    private suspend fun skipFailedSource(
        animView: EvaAnimViewV3,
        sourceKey: String,
        callback: AnimationCallback?,
    ): Boolean {
        // Returns false to let the caller go on. Otherwise it hides the view and reports failure
        // on the main thread without touching the source.
        if (sourceKey !in failedSources) return false
        LogUtils.w("礼物动效 mp4 已确认不可播，跳过 $sourceKey")
        withContextMain {
            animView.visibility = View.GONE
            callback?.onFailureInUI()
        }
        return true
    }

    /**
     * 是否为永久失败：是则标记为不可播，之后不再重试。
     */
    private fun isPermanentFailure(errorType: Int): Boolean = when (errorType) {
        // Only these five error codes mark a source as unplayable; every other code lets the next
        // call try again.
        10001, 10002, 10005, 10007, 10008 -> true
        else -> false
    }

    /** 在主线程配置 [animView] 并开始播放；[tag] 仅用于日志 */
    private suspend fun playMp4Source(
        animView: EvaAnimViewV3,
        source: IEvaFileContainer,
        sourceKey: String,
        tag: String,
        repeatCount: Int = COUNT_NOT_REPEAT,
        callback: AnimationCallback? = null,
        videoMode: Int = GIFT_MP4_VIDEO_MODE,
        fetchResource: IEvaFetchResource? = null,
        mute: Boolean = false,
    ) {
        // All view setup runs on the main thread. An exception from setup or from startPlay is
        // logged and reported once through onFailureInUI.
        withContextMain {
            try {
                // 禁音起播，首帧渲染后再解禁
                animView.visibility = View.VISIBLE
                animView.setVideoMode(videoMode)
                animView.setLoop(repeatCount)
                animView.setFetchResource(fetchResource)
                // Play always starts muted, whatever mute says; unmuteOnFirstFrame lifts it later
                // only when mute is false.
                animView.setMute(true)
                animView.setAnimListener(object : IEvaAnimListener {
                    // Each flag belongs to this listener object, so it is reset on every play.
                    // reported lets only the first onFailed act; firstFrame lets the unmute be
                    // posted only once.
                    private val reported = AtomicBoolean(false)
                    private val firstFrame = AtomicBoolean(false)

                    override fun onVideoConfigReady(config: EvaAnimConfig): Boolean = true

                    /** 首帧渲染后解禁；mute 为 true 时保持静音 */
                    private fun unmuteOnFirstFrame() {
                        if (mute) return
                        // onVideoStart and onVideoRender both call this, so compareAndSet makes
                        // only the first caller post setMute(false), and post carries it onto the
                        // view's thread.
                        if (firstFrame.compareAndSet(false, true)) {
                            animView.post { animView.setMute(false) }
                        }
                    }

                    override fun onVideoStart(isRestart: Boolean) {
                        unmuteOnFirstFrame()
                        // 起播即回调加载完成
                        animView.post { callback?.onLoadCompleteInUI() }
                    }

                    override fun onVideoRestart() = Unit
                    override fun onVideoRender(frameIndex: Int, config: EvaAnimConfig?) {
                        unmuteOnFirstFrame()
                    }

                    override fun onVideoComplete(lastFrame: Boolean) {
                        // Removing the listener first stops later events from reaching the
                        // callback after onFinishedInUI.
                        animView.post {
                            animView.setAnimListener(null)
                            animView.visibility = View.GONE
                            callback?.onFinishedInUI()
                        }
                    }

                    override fun onVideoDestroy() = Unit

                    override fun onFailed(errorType: Int, errorMsg: String) {
                        animView.post {
                            // Repeated onFailed calls after the first one return here without
                            // doing anything.
                            if (!reported.compareAndSet(false, true)) return@post
                            animView.setAnimListener(null)
                            // 仅永久失败才标记为不可播；其余失败下次仍可重试
                            val permanent = isPermanentFailure(errorType)
                            LogUtils.w(
                                "礼物动效 mp4 播放失败 $tag: type=$errorType, " +
                                    "${errorMsg}${if (permanent) "；已标记为不可播" else ""}",
                            )
                            // Once a key is added, skipFailedSource rejects every later request
                            // for it.
                            if (permanent) failedSources.add(sourceKey)
                            animView.stopPlay()
                            animView.visibility = View.GONE
                            // The entry is removed only if it still holds this key, so a newer
                            // request made on the same view is left alone.
                            if (latestUrl[animView.hashCode()] == sourceKey) {
                                latestUrl.remove(animView.hashCode())
                            }
                            callback?.onFailureInUI()
                        }
                    }
                })
                animView.startPlay(source, false)
            } catch (t: Throwable) {
                LogUtils.e("礼物动效 mp4 启动异常 $tag", t)
                callback?.onFailureInUI()
            }
        }
    }

    /** evaJson 不为空时包装容器并改写 getEvaJson，其余调用交给原容器 */
    private fun IEvaFileContainer.withEvaJson(evaJson: String?): IEvaFileContainer {
        // With no override, the original container is returned unchanged.
        if (evaJson == null) return this
        val base = this
        // Kotlin delegation forwards every other member to base; only getEvaJson is replaced.
        return object : IEvaFileContainer by base {
            override fun getEvaJson(): String = evaJson
        }
    }
}
