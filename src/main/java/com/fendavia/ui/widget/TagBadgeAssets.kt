/*
 * Resolves a badge source to an image URL, then decodes that URL into a bitmap of a fixed size and
 * hands it out as a BitmapDrawable. obtain is the callback entry point and runs on a process-wide
 * main-thread scope; load does the cache-then-decode work. cache and inFlight are shared by every
 * caller and keyed by the URL without its query string. Decodes already running for a key are
 * reused instead of started again.
 */
package com.fendavia.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.LruCache

import com.fendavia.core.ext.dp2px
import com.fendavia.data.config.SystemConfigManager
import com.fendavia.ui.utils.GlideUtils

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 标签徽章位图的进程级获取点：以去掉 query 的 URL 为键做内存缓存，
 * 同一键的并发请求只解码一次。
 */
internal object TagBadgeAssets {

    /** 解码尺寸：高 42dp，宽为高的 8 倍。 */
    private const val DECODE_HEIGHT_DP = 42f
    /**
     * If dp2px(42f) returns 84 px, the decode target is 672 × 84 px.
     */
    private const val DECODE_WIDTH_RATIO = 8f

    /** 内存缓存字节上限：1MB。 */
    private const val MAX_CACHE_BYTES = 1024 * 1024

    /**
     * Entries are weighed by allocationByteCount, so the limit is a byte count, not an entry
     * count.
     */
    private val cache = object : LruCache<String, Bitmap>(MAX_CACHE_BYTES) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.allocationByteCount
    }

    /** 进程级作用域：徽章素材是共享基础设施，不跟任何页面的生命周期走。 */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** 在飞合流：同一键正在解码时，后来的请求等待同一个 Deferred。 */
    private val inFlight = mutableMapOf<String, Deferred<Bitmap?>>()

    /** 徽章源：直接给 URL，或给等级号 / 房间标签，由 SystemConfigManager 查出 URL。 */
    sealed interface Source {
        data class Url(val url: String) : Source
        data class AdminLevel(val level: Int) : Source
        data class RoomTag(val tag: SystemConfigManager.RoomTag) : Source
    }

    /** 键是 URL 去掉 query。 */
    private fun keyOf(url: String): String = url.substringBefore('?')

    /** source → URL。Url 为空白时返回 null；AdminLevel/RoomTag 查 SystemConfigManager.userTagUrl/roomTagUrl。 */
    private fun urlOf(source: Source): String? = when (source) {
        is Source.Url -> source.url.takeIf(String::isNotBlank)
        is Source.AdminLevel -> SystemConfigManager.userTagUrl(source.level)
        is Source.RoomTag -> SystemConfigManager.roomTagUrl(source.tag)
    }

    /** 只查内存缓存，不发起加载；未命中返回 null。 */
    fun drawableNow(context: Context, source: Source?): Drawable? {
        if (source == null) return null
        val url = urlOf(source) ?: return null
        return cache[keyOf(url)]?.toDrawable(context)
    }

    /**
     * 异步取徽章，结果在主线程回调 [onLoaded]（取不到为 null）。
     * URL 已能直接得到时直接加载；否则先等 SystemConfigManager 查出 URL 再加载。
     */
    fun obtain(context: Context, source: Source?, onLoaded: (Drawable?) -> Unit) {
        if (source == null) {
            onLoaded(null)
            return
        }
        val app = context.applicationContext
        // A non-null URL means the source can be loaded now; otherwise the code waits for the
        // config lookup.
        val url = urlOf(source)
        if (url != null) {
            scope.launch {
                onLoaded(load(app, url))
            }
            return
        }
        scope.launch {
            // A Url source only reaches this branch when its URL is blank, so it resolves to null.
            val resolved: String? = when (source) {
                is Source.AdminLevel -> SystemConfigManager.awaitUserTagUrl(source.level)
                is Source.RoomTag -> SystemConfigManager.awaitRoomTagUrl(source.tag)
                is Source.Url -> null
            }
            onLoaded(resolved?.let { load(app, it) })
        }
    }

    /** 先查内存缓存；未命中则解码（同键合流），成功后写回缓存。 */
    suspend fun load(context: Context, url: String): Drawable? {
        val key = keyOf(url)
        cache[key]?.let { return it.toDrawable(context) }
        val job = synchronized(inFlight) {
            // The async runs on the object's scope, not the caller's, so a cancelled caller does
            // not cancel a decode that other callers share.
            inFlight[key] ?: scope.async { decode(context, url) }.also { inFlight[key] = it }
        }
        val bitmap = job.await()
        synchronized(inFlight) {
            // The identity check makes sure a later waiter never removes a newer job that was
            // started for the same key after this one finished.
            if (inFlight[key] === job) inFlight.remove(key)
        }
        // Every waiter on a shared job puts the same bitmap, so duplicate puts only replace it.
        if (bitmap != null) cache.put(key, bitmap)
        return bitmap?.toDrawable(context)
    }

    /** 包成开启过滤的 BitmapDrawable。 */
    private fun Bitmap.toDrawable(context: Context): Drawable {
        return BitmapDrawable(context.resources, this).apply {
            setFilterBitmap(true)
        }
    }

    /** 经 GlideUtils 按固定尺寸取位图。 */
    private suspend fun decode(app: Context, url: String): Bitmap? {
        val h = app.dp2px(DECODE_HEIGHT_DP)
        return GlideUtils.fetchBitmap(app, url, (h * DECODE_WIDTH_RATIO).roundToInt(), h)
    }

}
