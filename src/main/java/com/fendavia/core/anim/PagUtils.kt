/*
 * Plays PAG animations on a PAGView from a URL or an already loaded PAGFile, and edits a file's
 * editable text layers by layer name, by index or in order. playFromUrl records the latest URL per
 * view, fetches and parses the file through AnimFileCache, drops stale results, then hands off to
 * playPagFile. playPagFile and replayPagFile switch to the main thread, detach the previous
 * listener and call startPlayback. startPlayback installs a per-run listener that is registered in
 * playbackListeners. A listener acts only while it is the map entry for its view, so replacing or
 * removing that entry silences any older run.
 */
package com.fendavia.core.anim

import android.view.View
import com.fendavia.core.ext.withContextMain
import com.fendavia.core.utils.LogUtils
import java.util.concurrent.ConcurrentHashMap
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * PAG 动效工具。
 *
 * ## 使用场景
 * 把 [PAGView] 加载、播放、换字或清理的通用入口集中在一处，避免各处反复写 PAG 生命周期代码。
 *
 * ## 入参
 * - `pagView`、`pagFile`：Android `PAGView` / `PAGFile` 实例；
 * - `pagUrl`：远程 `.pag` 地址（[fetchFileFromUrlOrCache] 经 [AnimFileCache] 下载缓存）；
 * - `isRepeat`：是否循环（映射为 [COUNT_REPEAT] / [COUNT_NOT_REPEAT]）；
 * - `audioCacheKey`：[playPagFile] / [replayPagFile] 交给 [PagAudioUtils] 的音效缓存 key。
 *
 * ## 返回值 / 回调
 * 播放类方法为 `suspend fun`；Composition 替换、`PAGView` 播放命令在主线程执行；
 * 播放状态经 [AnimationCallback] 的 `...InUI` 回调在主线程通知。
 *
 * @see PagAudioUtils PAG 内音频联动
 */
object PagUtils {

    /** 不循环播放。 */
    val COUNT_NOT_REPEAT = 1

    /** 循环播放（实际调用 [PAGView.setRepeatCount] 的大值）。 */
    val COUNT_REPEAT = 9999999

    /** 按 PAGView 的 hashCode 记录最新一次请求的 URL；下载完成时用来丢弃过期请求。 */
    private val latestUrl = ConcurrentHashMap<Int, String>()

    /** 同一个 PAGView 当前生效的播放监听器；释放、停止或重新播放时用它精确清理。 */
    internal val playbackListeners = ConcurrentHashMap<PAGView, PAGView.PAGViewListener>()

    /**
     * Once the map entry is gone, the old listener's isCurrent returns false, so any runnable it
     * has already posted does nothing.
     */
    internal fun removePlaybackListener(pagView: PAGView) {
        playbackListeners.remove(pagView)?.let { pagView.removeListener(it) }
    }

    /** 清除 [PAGView] 上的合成与副作用（需在主线程调用）。 */
    fun clearViewPagUrl(pagView: PAGView?) {
        if (pagView == null) return
        removePlaybackListener(pagView)
        // Dropping the entry makes an in-flight playFromUrl for this view find null instead of its
        // URL, so it discards the download rather than replaying after the clear.
        latestUrl.remove(pagView.hashCode())
        pagView.stop()
        pagView.composition = null
        PagAudioUtils.clearPagViewAudio(pagView)
    }

    /** 按 URL 拉取并播放 PAG。 */
    suspend fun playFromUrl(pagView: PAGView, pagUrl: String?, isRepeat: Boolean = false, callback: AnimationCallback? = null) {
        // This is recorded before the empty check, so an empty request also replaces the stored
        // URL. An earlier download that is still running then fails the staleness check below.
        latestUrl[pagView.hashCode()] = pagUrl.orEmpty()
        if (pagUrl.isNullOrEmpty()) {
            // 空地址直接在主线程回调失败。
            withContextMain { callback?.onFailureInUI() }
            return
        }
        // Returns null both when the fetch fails and when parsing fails, and both lead to the
        // failure callback.
        val pagFile = fetchFileFromUrlOrCache(pagView, pagUrl)
        if (pagFile != null) {
            // 下载期间同一视图已发起新请求时丢弃本次结果。
            if (latestUrl[pagView.hashCode()] != pagUrl) return
            // playPagFile 内部切回主线程替换 Composition 并开播。
            playPagFile(pagView, pagFile, if (isRepeat) COUNT_REPEAT else COUNT_NOT_REPEAT, callback)
        } else {
            // 远程下载或解析失败时仍需恢复到主线程，避免回调内操作 UI 导致崩溃。
            withContextMain { callback?.onFailureInUI() }
        }
    }

    /**
     * 按「可编辑文字层」`layerName`（AE 里这一层的**图层名**）替换文案；用于多层/多字同文件。
     *
     * 找不到同名的可编辑层时返回 `false`；调用方可在日志里提示设计师确认图层命名。
     */
    fun replaceTextByName(pagFile: PAGFile?, layerName: String, text: String): Boolean {
        if (pagFile == null) return false
        // The first editable index whose text layers include the given name wins, so later layers
        // with the same name stay unchanged.
        for (i in 0 until pagFile.numTexts()) {
            // 3：文字层类型
            pagFile.getLayersByEditableIndex(i, 3)
                ?.firstOrNull { it.layerName() == layerName } ?: continue
            val textData = pagFile.getTextData(i) ?: continue
            textData.text = text
            pagFile.replaceText(i, textData)
            return true
        }
        LogUtils.w("PAG 素材里没有名为 $layerName 的可编辑文字层，文案未替换")
        return false
    }

    /**
     * 按「可编辑文字层」**索引**（`0 until` [PAGFile.numTexts]）直接替换，**不按 AE 图层名**；
     * 与 [replaceTextByName] 二选一即可。请与设计约定索引顺序（从上到下/从下到上等），勿写死为某一种层号业务。
     */
    fun replaceTextByIndex(pagFile: PAGFile?, index: Int, text: String): Boolean {
        if (pagFile == null) return false
        // A file with no editable texts gives an empty range, so any index is rejected here.
        if (index !in 0 until pagFile.numTexts()) {
            LogUtils.w("PAG 文字层索引 $index 越界（共 ${pagFile.numTexts()} 层），文案未替换")
            return false
        }
        // 可编辑文字的 index 并不天然等于图层树顺序；没有匹配真实图层时必须失败。
        val hasTextLayer = pagFile.getLayersByEditableIndex(
            index,
            3
        )?.isNotEmpty() == true
        if (!hasTextLayer) {
            LogUtils.w("PAG 索引 $index 上没有文字层，文案未替换")
            return false
        }
        // Returns false without logging when the layer exists but has no text data.
        val textData = pagFile.getTextData(index) ?: return false
        textData.text = text
        pagFile.replaceText(index, textData)
        return true
    }

    /**
     * 按可编辑文字层顺序批量替换（[texts] 与层一一对应，多余或缺失则只更新已有索引）。
     *
     * 与具体「第几层」无关，仅按顺序覆盖，避免写死层下标。
     */
    fun replaceTexts(pagFile: PAGFile?, vararg texts: String): Int {
        if (pagFile == null) return 0
        var ok = 0
        // ok counts replacements and also indexes texts, so a text is used only when a layer takes
        // it. Example: 3 editable texts, index 1 has no text layer, texts ("a", "b"): index 0 gets
        // "a", index 1 is skipped, index 2 gets "b", and the result is 2.
        for (i in 0 until pagFile.numTexts()) {
            // Stops as soon as the texts run out, so any remaining layers keep their text.
            val t = texts.getOrNull(ok) ?: break
            val hasTextLayer = pagFile.getLayersByEditableIndex(
                i,
                3
            )?.firstOrNull() != null
            if (!hasTextLayer) continue
            val textData = pagFile.getTextData(i) ?: continue
            textData.text = t
            pagFile.replaceText(i, textData)
            ok++
        }
        if (ok == 0) {
            LogUtils.w("PAG 素材里没有可替换的文字层，文案未替换")
        }
        return ok
    }

    /**
     * 先命中缓存（[AnimFileCache]），未命中再下载 `.pag`，再解析为 [PAGFile]。
     * 音频见 [PagAudioUtils]，不在此从文件系统读取。
     */
    private suspend fun fetchFileFromUrlOrCache(pagView: PAGView, pagUrl: String): PAGFile? {
        // 经 AnimFileCache 取得本地文件后按路径解析；解析失败返回 null。
        val localFile = AnimFileCache.fetch(pagView.context, pagUrl, ".pag") ?: return null
        // Exceptions from PAGFile.Load become null rather than propagating to the caller.
        return runCatching { PAGFile.Load(localFile.path) }.getOrNull()
    }

    /**
     * 把 [pagFile] 设置到 [pagView] 并开播；[audioCacheKey] 交给 [PagAudioUtils] 播放配套音效。
     */
    suspend fun playPagFile(pagView: PAGView, pagFile: PAGFile?, repeatCount: Int = COUNT_NOT_REPEAT, callback: AnimationCallback? = null, audioCacheKey: String? = null) {
        if (pagFile == null) return
        withContextMain {
            // 在主线程清理上一轮播放，并以新文件重设 Composition。
            removePlaybackListener(pagView)
            pagView.stop()
            pagView.flush()
            pagView.composition = null
            pagView.composition = pagFile
            startPlayback(pagView, pagFile, repeatCount, callback, audioCacheKey)
        }
    }

    /** 用已缓存的 [pagFile] 重播：重置 0、`flush`。 */
    suspend fun replayPagFile(pagView: PAGView, pagFile: PAGFile?, repeatCount: Int = COUNT_NOT_REPEAT, callback: AnimationCallback? = null, audioCacheKey: String? = null) {
        if (pagFile == null) return
        withContextMain {
            // 先移除上一轮监听并回到 0，再重新播放。
            removePlaybackListener(pagView)
            pagView.stop()
            // The current composition is kept and only the position is rewound, which is the
            // difference from playPagFile.
            pagView.progress = 0.0
            pagView.flush()
            startPlayback(pagView, pagFile, repeatCount, callback, audioCacheKey)
        }
    }

    /** 统一安装播放监听、先触发音效副作用，再开播。 */
    internal suspend fun startPlayback(
        pagView: PAGView,
        pagFile: PAGFile,
        repeatCount: Int,
        callback: AnimationCallback?,
        audioCacheKey: String?
    ) {
        pagView.setScaleMode(2)

        // 每次播放都使用独立监听，旧播放的回调不会影响新播放。
        val listener = object : PAGView.PAGViewListener {
            // 每次播放只处理一个终止事件。
            @Volatile
            private var finished = false

            // 只有未终止且仍被当前播放拥有的监听器才能修改 PAGView 或触发回调。
            fun isCurrent(): Boolean =
                !finished && playbackListeners[pagView] === this

            // The start event is moved onto the view's queue, and ownership is checked again there
            // because a newer run may take over before the runnable executes.
            override fun onAnimationStart(view: PAGView) {
                pagView.post {
                    if (!isCurrent()) return@post
                    pagView.visibility = View.VISIBLE
                    callback?.onLoadCompleteInUI()
                }
            }

            override fun onAnimationEnd(view: PAGView) {
                // Setting finished first means a second End for this run is ignored.
                if (!isCurrent()) return
                // Repeat 本身不是终态；只有 End 才能释放特效图层。
                finished = true
                pagView.removeListener(this)
                pagView.post {
                    // This remove is conditional and succeeds only if the map still points at this
                    // listener. If a newer run registered in the meantime, its layers and
                    // visibility are left alone.
                    if (!playbackListeners.remove(pagView, this)) return@post
                    // 自然播完后清空 Composition 的图层。
                    pagView.composition?.removeAllLayers()
                    pagView.visibility = View.INVISIBLE
                    callback?.onFinishedInUI()
                }
            }

            override fun onAnimationCancel(view: PAGView) {
                // 取消不等于自然播放结束，因此不触发 onFinishedInUI，也不清空图层。
                finished = true
                // Uses the conditional remove so a cancel arriving late cannot unregister a newer
                // run's listener.
                playbackListeners.remove(pagView, this)
                pagView.removeListener(this)
            }

            override fun onAnimationRepeat(view: PAGView) = Unit

            override fun onAnimationUpdate(view: PAGView) = Unit
        }
        // The listener is registered in the map before being added to the view, so isCurrent is
        // already true when the first callback arrives.
        playbackListeners[pagView] = listener
        pagView.addListener(listener)
        PagAudioUtils.playPagAudio(pagFile, pagView, audioCacheKey)
        // The check skips playback if the listener is no longer current by this point, for example
        // because another run took the map entry or a cancel set finished.
        if (listener.isCurrent()) {
            pagView.setRepeatCount(repeatCount)  // post 到消息队列后再确认仍是当前播放才开播
            pagView.post {
                if (listener.isCurrent()) {
                    pagView.play()
                }
            }
        }
    }
}
