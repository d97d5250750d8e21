/*
 * Loads SVGA animations from assets or a remote URL, parses them, and plays them on SVGAImageView
 * while tracking which views hold which parsed entity. A play request records the view's latest
 * URL, resolves a cache key, and awaits fetchAndParse under a timeout. It drops the result if a
 * newer request replaced it, and otherwise starts playback on the main thread and records usage.
 * fetchAndParse checks an LRU entity cache, shares one parse per key between concurrent callers
 * through a CompletableDeferred, and turns the parser callback into a coroutine result. Usage
 * tracking keeps weak view references per key and removes an entity from the cache once no live
 * view uses it.
 */
package com.fendavia.core.anim

import android.content.Context
import android.view.View
import com.fendavia.core.ext.withContextMain
import com.fendavia.core.image.ImageUrlRegistry
import com.fendavia.core.utils.LogUtils
import com.opensource.svgaplayer.SVGACache
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.FileInputStream
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * SVGA 动画加载与播放工具对象。
 *
 * 职责：
 * - 支持 URL 与 assets 两种 SVGA 资源加载模式
 * - 维护 LRU 解析缓存，避免同一资源重复解析
 * - 复用 [AnimFileCache] 做磁盘缓存，避免重复下载
 * - 处理加载超时与旧请求失效，避免播放过期资源
 * - 使用弱引用维护缓存引用计数，释放无人使用的实体
 * - 绑定播放结束/加载结果回调并回到 UI 线程
 */
object SvgaUtils {

    /**
     * With access order, inserting a seventh entry drops the least recently used one; this
     * eviction ignores keyUsers, so a playing view can keep an entity that is no longer cached.
     */
    private const val MAX_CACHED_ENTITIES = 6
    private const val LOAD_TIMEOUT_MS = 30_000L
    private const val ASSET_PREFIX = "asset://"
    /**
     * play sets svgaView.loops to LOOPS_INFINITE (0) when isRepeat is true and to LOOPS_ONCE (1)
     * otherwise.
     */
    private const val LOOPS_ONCE = 1
    private const val LOOPS_INFINITE = 0

    /** 每个 View 当前期望播放的 URL，用于丢弃过期请求 */
    private val latestUrl = ConcurrentHashMap<Int, String>()

    /** 解析完成的 SVGA 实体缓存，访问时按最近使用排序 */
    private val entityCache: MutableMap<String, SVGAVideoEntity> =
        object : LinkedHashMap<String, SVGAVideoEntity>(16, 0.75f, true) {
            // Runs after each put; because the third constructor argument enables access order,
            // reads in fetchAndParse also count as use.
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, SVGAVideoEntity>): Boolean {
                return size > MAX_CACHED_ENTITIES
            }
        }

    /** 缓存键 -> 正在使用该实体的 View 弱引用列表 */
    private val keyUsers = HashMap<String, MutableList<WeakReference<SVGAImageView>>>()
    /** View 当前绑定的缓存键，用于 View 复用或释放 */
    private val viewKeys = WeakHashMap<SVGAImageView, String>()
    /** 已注册 attach 监听的 View，避免重复添加监听器 */
    private val watchedViews: MutableSet<SVGAImageView> =
        Collections.newSetFromMap(WeakHashMap<SVGAImageView, Boolean>())
    /** 正在解析的缓存键 -> 等待该任务完成的并发请求 */
    private val inFlight = ConcurrentHashMap<String, CompletableDeferred<SVGAVideoEntity?>>()

    /**
     * 清理指定 SVGA View 的当前播放状态和最新请求记录。
     *
     * @param svgaView 要清理的 SVGA 图像视图
     */
    fun clearViewSvgaUrl(svgaView: SVGAImageView?) {
        svgaView ?: return
        svgaView.stopAnimation(false)
        svgaView.setImageDrawable(null)
        // Without this entry, a pending play for this view fails the latestUrl comparison (null
        // differs from its URL) and releases its entity instead of showing it; viewKeys and
        // keyUsers keep their entries until detach or the next tracked play.
        latestUrl.remove(svgaView.hashCode())
    }

    /**
     * 从 URL 加载并播放 SVGA 动画。
     *
     * URL 会经过 [com.fendavia.core.image.ImageUrlRegistry] 解析为缓存 key。
     *
     * @param svgaView 目标 SVGA 图像视图
     * @param svgaUrl 远程 SVGA 文件地址
     * @param isRepeat 是否无限循环播放
     * @param callback 加载和播放结束回调
     */
    suspend fun playFromUrl(
        svgaView: SVGAImageView,
        svgaUrl: String,
        isRepeat: Boolean = false,
        callback: AnimationCallback? = null
    ) {
        // The lambda receives the key already resolved by play, not the raw URL.
        play(svgaView, svgaUrl, isRepeat, callback, fromAssets = false) { cacheKey ->
            fetchAndParse(svgaView.context, cacheKey, fromAssets = false)
        }
    }

    /**
     * 从 assets 加载并播放 SVGA 动画。
     *
     * 为了和 URL 缓存区分，缓存键会加上 `asset://` 前缀。
     *
     * @param svgaView 目标 SVGA 图像视图
     * @param assetPath assets 内的 SVGA 文件路径
     * @param isRepeat 是否无限循环播放
     * @param callback 加载和播放结束回调
     */
    suspend fun playFromAssets(
        svgaView: SVGAImageView,
        assetPath: String,
        isRepeat: Boolean = false,
        callback: AnimationCallback? = null
    ) {
        play(svgaView, "$ASSET_PREFIX$assetPath", isRepeat, callback, fromAssets = true) { cacheKey ->
            fetchAndParse(svgaView.context, cacheKey, fromAssets = true)
        }
    }

    /**
     * 清空 SVGA 解析缓存及相关索引。
     */
    fun clearCache() {
        // Each map is cleared under its own lock, one after another; inFlight and watchedViews are
        // not touched, so a parse still running can insert its entity again afterwards.
        synchronized(entityCache) { entityCache.clear() }
        synchronized(keyUsers) { keyUsers.clear() }
        viewKeys.clear()
        latestUrl.clear()
    }

    /**
     * SVGA 播放核心流程。
     *
     * @param load 根据标准化后的缓存 key 获取 SVGA 实体的挂起函数
     */
    private suspend fun play(
        svgaView: SVGAImageView,
        svgaUrl: String,
        isRepeat: Boolean,
        callback: AnimationCallback?,
        fromAssets: Boolean,
        load: suspend (cacheKey: String) -> SVGAVideoEntity?
    ) {
        val viewKey = svgaView.hashCode()
        // Recorded before any check, so even an empty or unresolvable URL supersedes an earlier
        // pending request for this view.
        latestUrl[viewKey] = svgaUrl

        if (svgaUrl.isEmpty()) {
            withContextMain { callback?.onFailureInUI() }
            return
        }

        // URL 经 ImageUrlRegistry 解析为缓存 key，assets 直接使用带前缀的路径。
        val cacheKey = if (fromAssets) svgaUrl else ImageUrlRegistry.resolveUrl(svgaUrl)
        if (cacheKey == null) {
            withContextMain { callback?.onFailureInUI() }
            return
        }

        // A timeout yields null and is reported like any other load failure; the catch below only
        // sees cancellation of the calling coroutine.
        val svgaEntity = try {
            withTimeoutOrNull(LOAD_TIMEOUT_MS) {
                load(cacheKey)
            }
        } catch (e: CancellationException) {
            // 协程取消时释放已无 View 使用的缓存实体。
            releaseIfUnused(cacheKey)
            // Rethrowing keeps cancellation propagating to the caller after the cleanup.
            throw e
        }
        // Null covers the timeout, a parse error, and a fetch that produced no file.
        if (svgaEntity == null) {
            withContextMain { callback?.onFailureInUI() }
            return
        }

        // 加载期间若已被新请求替换，则丢弃
        if (latestUrl[viewKey] != svgaUrl) {
            // If another play call or clearViewSvgaUrl changed the entry while loading, the entity
            // is dropped from the cache unless some view still uses it.
            releaseIfUnused(cacheKey)
            return
        }

        withContextMain {
            svgaView.visibility = View.VISIBLE
            svgaView.loops = if (isRepeat) LOOPS_INFINITE else LOOPS_ONCE
            svgaView.fillMode = SVGAImageView.FillMode.Clear
            svgaView.setCallback(object : SVGACallback {
                override fun onPause() {}
                override fun onFinished() {
                    // 播放结束后解除回调并清空画面
                    svgaView.setCallback(null)
                    svgaView.setImageDrawable(null)
                    callback?.onFinishedInUI()
                }

                override fun onRepeat() {}
                override fun onStep(frame: Int, percentage: Double) {}
            })
            svgaView.videoItem = svgaEntity
            svgaView.startAnimation()
            // Called after videoItem is set, so the view's previous key is released only once the
            // new entity is already shown.
            trackUsage(svgaView, cacheKey)
            callback?.onLoadCompleteInUI()
        }
    }

    /**
     * 记录 View 与缓存实体的归属关系，并维护缓存引用计数。
     */
    internal fun trackUsage(svgaView: SVGAImageView, cacheKey: String) {
        // Example: a view moving from key A to key B is removed from A's user list, and A's entity
        // is dropped if no other live view remains.
        val previous = viewKeys.put(svgaView, cacheKey)
        if (previous != null && previous != cacheKey) {
            synchronized(keyUsers) { keyUsers[previous]?.removeAll { it.get() === svgaView } }
            releaseIfUnused(previous)
        }
        synchronized(keyUsers) {
            val users = keyUsers.getOrPut(cacheKey) { ArrayList() }
            // Clears dead references and any earlier entry for this view, so each view appears at
            // most once per key.
            users.removeAll { it.get() == null || it.get() === svgaView }
            users.add(WeakReference(svgaView))
        }
        // add returns false for a view already in the set, so each view gets at most one listener.
        if (watchedViews.add(svgaView)) {
            svgaView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {}
                override fun onViewDetachedFromWindow(view: View) {
                    // Re-attaching does not restore tracking; the view is tracked again only on
                    // its next successful play.
                    if (view is SVGAImageView) releaseView(view)
                }
            })
        }
    }

    /**
     * View 解绑时释放对应的缓存实体引用。
     */
    internal fun releaseView(svgaView: SVGAImageView) {
        // Views that never finished a play have no key and return here.
        val cacheKey = viewKeys.remove(svgaView) ?: return
        synchronized(keyUsers) { keyUsers[cacheKey]?.removeAll { it.get() === svgaView } }
        releaseIfUnused(cacheKey)
    }

    /**
     * 当缓存 key 已无有效 View 使用者时释放 SVGA 解析实体。
     */
    private fun releaseIfUnused(cacheKey: String) {
        synchronized(keyUsers) {
            val users = keyUsers[cacheKey]
            // A key without a user list, such as an entity parsed but never shown, goes straight
            // to cache removal; the two locks are taken in turn, never nested.
            if (users != null) {
                users.removeAll { it.get() == null }
                if (users.isNotEmpty()) return // 仍被其他 View 使用
                keyUsers.remove(cacheKey)
            }
        }
        synchronized(entityCache) {
            entityCache.remove(cacheKey)
        }
    }

    /**
     * 获取 SVGA 实体：优先内存缓存，其次复用磁盘缓存，最后走 SVGA 解析。
     *
     * 并发安全：同一 key 的重复请求通过 inFlight 去重，同一份 SVGA 只解析一次。
     * @param cacheKey 缓存 key；assets 带 `asset://` 前缀
     * @param fromAssets true 从 assets 读取资源；false 复用远程磁盘缓存
     */
    internal suspend fun fetchAndParse(context: Context, cacheKey: String, fromAssets: Boolean): SVGAVideoEntity? {
        synchronized(entityCache) {
            // Because of access order, this hit also marks the entry as most recently used.
            entityCache[cacheKey]?.let { return it }
        }
        val deferred = CompletableDeferred<SVGAVideoEntity?>()
        // The first caller owns the parse; later callers for the same key await its deferred and
        // share the same entity or null.
        val existing = inFlight.putIfAbsent(cacheKey, deferred)
        if (existing != null) return existing.await()
        try {
            val entity = if (fromAssets) {
                val assetPath = cacheKey.removePrefix(ASSET_PREFIX)
                parseStream(context, cacheKey) { context.assets.open(assetPath) }
            } else {
                AnimFileCache.fetch(context, cacheKey, ".svga")?.let { file ->
                    parseStream(context, cacheKey) { FileInputStream(file) }
                }
            }
            if (entity != null) {
                // Cached before the deferred completes, so a request arriving after the inFlight
                // entry is removed finds the entity in memory.
                synchronized(entityCache) { entityCache[cacheKey] = entity }
            }
            deferred.complete(entity)
            return entity
        } finally {
            // The two-argument remove deletes only this caller's own deferred.
            inFlight.remove(cacheKey, deferred)
            // If the owner threw or was cancelled, waiters receive null instead of suspending
            // forever.
            if (!deferred.isCompleted) deferred.complete(null)
        }
    }

    /**
     * 将 SVGA 输入流解析桥接为协程恢复；解析异常时返回 null。
     */
    private suspend fun parseStream(
        context: Context,
        svgaUrl: String,
        openStream: () -> InputStream
    ): SVGAVideoEntity? = suspendCancellableCoroutine { continuation ->
        // 协程只能恢复一次，由 slot 保证重复的恢复调用被忽略。
        val slot = ResumeSlot<SVGAVideoEntity?>()
        // Set before decoding starts, so a callback that arrives during decodeFromInputStream can
        // still resume.
        slot.target = continuation
        try {
            // The SVGA cache is initialized lazily on the first parse.
            if (!SVGACache.isInitialized()) SVGACache.onCreate(context)
            SVGAParser(context).decodeFromInputStream(
                openStream(),
                SVGACache.buildCacheKey(svgaUrl),
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        slot.resumeTo(videoItem)
                    }

                    override fun onError() {
                        slot.resumeTo(null)
                    }
                },
                true
            )
        } catch (e: Throwable) {
            // Any exception, including a missing asset or file thrown by openStream, is logged
            // with the key and ends as null.
            LogUtils.e("礼物动效 svga 解析异常 $svgaUrl", e)
            slot.resumeTo(null)
        }
    }

    /**
     * 解析管线的单次恢复点。
     * 仅在协程仍处于活动状态时恢复，恢复后清空目标，保证只恢复一次。
     */
    private class ResumeSlot<T> {
        /**
         * Volatile because parser callbacks may run on a different thread from the one that set
         * the target.
         */
        @Volatile
        var target: CancellableContinuation<T>? = null

        fun resumeTo(value: T) {
            // A cancelled continuation is not active and is skipped; clearing target afterwards
            // turns a later call, such as onError following a caught exception, into a no-op.
            target?.let { cont ->
                (if (cont.isActive) cont else null)?.resumeWith(Result.success(value))
            }
            target = null
        }
    }
}
