/*
 * Shows a built-in background on a view at once, then swaps in a nine-patch downloaded from a URL
 * once it has been fetched and has passed the chunk check. bind drives the flow; load shares one
 * download per URL and fills the cache; fetch gets the file and moves decoding to the IO
 * dispatcher; decode checks the chunk. A view tag holds the URL each view currently wants, so
 * stale results are dropped.
 */
package com.fendavia.ui.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable
import android.util.LruCache
import android.view.View
import androidx.annotation.DrawableRes
import com.fendavia.core.image.ImageUrlRegistry
import com.fendavia.core.utils.LogUtils
import com.fendavia.ui.R
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 从远程拉取「编译后的点九图」，
 * 以内置点九图作为占位/加载失败兜底，用于聊天气泡等处。
 *
 * 关键点：
 * 1. 系统不会把运行时 Bitmap 当点九图处理 —— 拉回的二进制必须保留编译后的 npTc 元数据，
 *    字节流直解得到的 chunk 需满足 [NinePatch.isNinePatchChunk]，否则拒绝使用。
 * 2. 维护独立的内存缓存，避免滚动回收时反复解码。
 */
object RemoteNinePatchLoader {

    /**
     * 缓存的点九图规格：
     * - [bitmap]：解码得到的带 npTc 的原始 Bitmap。
     * - [chunk]：编译器写进 PNG 的 npTc 块二进制，决定哪些格子可拉伸。
     * - [padding]：解码时得到的内容区 padding，left/top 为负时为 null。
     */
    internal class Spec(
        val bitmap: Bitmap,
        val chunk: ByteArray,
        val padding: Rect?,
    ) {
        /** 每次返回一份独立 Drawable，避免多个 View 共享同一可变状态互相干扰。 */
        fun newDrawable(resources: Resources): NinePatchDrawable =
            NinePatchDrawable(resources, bitmap, chunk, padding?.let { Rect(it) }, null)
    }

    private const val MAX_CACHE_BYTES = 4 * 1024 * 1024

    private val cache = object : LruCache<String, Spec>(MAX_CACHE_BYTES) {
        // Entries are weighed by bitmap memory, so a 200×100 ARGB_8888 bitmap uses 80,000 of the 4
        // MiB budget.
        override fun sizeOf(key: String, value: Spec) = value.bitmap.allocationByteCount
    }

    /**
     * SupervisorJob keeps one failed load from cancelling the others, and Main.immediate lets the
     * view be touched directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Plain map, so every read and write is wrapped in synchronized(inFlight).
     */
    private val inFlight = LinkedHashMap<String, Deferred<Spec?>>()

    /**
     * 让 [view] 的 background 先设为 [fallbackRes]；若 [url] 可拉到合法点九图，
     * 则异步替换成远端的点九 Drawable，失败则保持兜底内置资源。
     */
    fun bind(view: View, url: String?, @DrawableRes fallbackRes: Int) {
        val resolvedUrl = ImageUrlRegistry.resolveUrl(url)?.takeIf { it.isNotBlank() }
        val tagKey = R.id.tag_remote_nine_patch_url

        // View 回收复用时只关心「是否仍需为同一张 URL 绘制」。
        if (view.getTag(tagKey) == resolvedUrl) return
        view.setTag(tagKey, resolvedUrl)

        // The fallback is set before any lookup, so it stays visible while loading and when the
        // URL is null.
        view.setBackgroundResource(fallbackRes)
        if (resolvedUrl == null) return

        cache.get(resolvedUrl)?.let {
            // A cache hit is applied at once, with no coroutine.
            view.background = it.newDrawable(view.resources)
            return
        }

        scope.launch {
            val spec = load(view.context.applicationContext, resolvedUrl)
            // The view may have been reused for another URL while this load was suspended, so its
            // result is dropped.
            if (view.getTag(tagKey) != resolvedUrl) return@launch
            if (spec != null) view.background = spec.newDrawable(view.resources)
            else view.setBackgroundResource(fallbackRes)
        }
    }

    /** 拉取并解码，同一 URL 的并发请求共用一个任务，结果入缓存。拿不到文件或不是点九图时返回 null。 */
    internal suspend fun load(context: Context, url: String): Spec? {
        cache.get(url)?.let { return it }

        val task = synchronized(inFlight) {
            // Later callers for the same URL await this same Deferred instead of starting a new
            // fetch.
            inFlight[url] ?: scope.async { fetch(context, url) }.also { inFlight[url] = it }
        }
        val spec = try {
            task.await()
        } catch (e: CancellationException) {
            // Rethrown so that cancellation keeps propagating and is not logged as a load failure.
            throw e
        } catch (e: Exception) {
            LogUtils.w("远端气泡加载失败 url=$url error=$e")
            null
        }
        synchronized(inFlight) {
            // Removes the entry only if it is still this task, so a newer task for the URL stays
            // in place.
            if (inFlight[url] === task) inFlight.remove(url)
        }
        if (spec != null) cache.put(url, spec)
        return spec
    }

    internal suspend fun fetch(context: Context, url: String): Spec? {
        val file = GlideUtils.fetchFile(context, url) ?: return null
        return withContext(Dispatchers.IO) { decode(file) }
    }

    /**
     * 解码文件并校验 npTc 块；同时取出 outPadding 作为内容区 padding。
     */
    internal fun decode(file: File): Spec? {
        val outPadding = Rect()
        val bitmap = FileInputStream(file).use {
            // BitmapFactory fills outPadding as part of decoding.
            BitmapFactory.decodeStream(it, outPadding, null)
        } ?: return null

        val chunk = bitmap.ninePatchChunk
        // A plain PNG has no chunk, and a malformed chunk fails the check. In both cases the
        // caller keeps the fallback.
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
            // 非编译后的点九图，拒绝使用。
            LogUtils.w("远端气泡不是编译后的点九图（缺 npTc） file=${file.name}")
            return null
        }
        return Spec(bitmap, chunk, outPadding.takeIf { it.left >= 0 && it.top >= 0 })
    }
}
