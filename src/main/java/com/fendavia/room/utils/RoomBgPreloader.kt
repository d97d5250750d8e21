/*
 * Keeps decoded room background bitmaps ready so that a room can show its background at once.
 * `start` decodes on the IO scope and signals a `CountDownLatch`; `takePreloadedBitmap` waits on
 * that latch for up to 100 ms and takes the result. `cache` downloads a background through
 * `GlideUtils`, puts it in memory, writes it to disk as JPEG and then records the query-stripped
 * URL in the KV store. `decodeCached` and `start` read that file back. The LRU and the pinned
 * own-room slot are shared by every path through `memoryBitmap` and `putMemory`, while
 * `cancelPendingDecode` resets the preload fields.
 */
package com.fendavia.room.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import com.fendavia.chat.R
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.config.DeviceTier
import com.fendavia.core.config.DeviceTierManager
import com.fendavia.core.utils.KeyValueStore
import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.core.utils.LogUtils
import com.fendavia.ui.utils.GlideUtils
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 直播间背景图预加载工具
 *
 *   [start] 启动后台预解码（在 IO 线程执行，不阻塞主线程）
 *   进入房间时 [takePreloadedBitmap] 短暂等待预解码完成并取出 Bitmap 直接显示。
 *
 * 内存：[memoryCache]（≤24MB LRU）保留访问过的背景图；[pinOwnRoom] 再把自己房间的图
 *       强引用持有，不受 LRU 回收影响。
 * 磁盘：背景图以 JPEG 存于 filesDir/room_bg/{roomId}.jpg，
 *       对应的 URL（去掉 query）记录在 KV 中，用于判断是否已缓存。
 */
object RoomBgPreloader {

    /** 等待预解码完成的超时时间（毫秒）。 */
    private const val AWAIT_TIMEOUT_MS = 100L

    /**
     * Store name for the KV store; each room's URL is saved under the prefix plus the roomId, for
     * example "url_42".
     */
    private const val KV_ID = "room_bg"
    private const val KEY_URL_PREFIX = "url_"
    private const val DIR_NAME = "room_bg"
    /**
     * JPEG quality on the 0–100 scale that `Bitmap.compress` uses.
     */
    private const val JPEG_QUALITY = 90
    /** 低端机（LITE）解码宽度上限（px）。 */
    private const val LITE_BG_MAX_WIDTH_PX = 360

    /** 背景缓存占用内存上限（字节）。 */
    private const val MAX_MEMORY_BYTES = 24 * 1024 * 1024

    /**
     * 记录每个房间已缓存背景的标识：imgUrl 去掉 query 参数后的部分。
     * 查询与写入都使用同一字段。
     */
    private val store: KeyValueStore by lazy { KeyValueUtils.of(KV_ID) }

    /** 预解码的结果。 */
    private var preloaded: Bitmap? = null

    /** 正在预解码的 roomId（0 = 空闲）。 */
    @Volatile
    private var decodingRoomId: Long = 0L

    /** 等待信号。 */
    private var latch: CountDownLatch? = null

    /** 预解码协程。 */
    private var job: Job? = null

    /** 当前 latch 对应的 roomId，防止切换房间后旧预解码结果污染新房间。 */
    private var pendingRoomId: Long = 0L

    /**
     * The `SupervisorJob` keeps one failed decode or delete from cancelling the other coroutines
     * in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * 可回收的缓存背景图：覆盖访问过的房间，命中=跳过解码；超过 24MB 时 LRU 自动回收旧条目。
     * 进程级单例，跨 Activity 共享。
     */
    private val memoryCache = object : LruCache<Long, Bitmap>(MAX_MEMORY_BYTES) {
        // Size is counted in bytes, so the 24 MB cap is a byte budget. A 1080×2400 RGB_565 image
        // takes 5,184,000 bytes, so about four such images fit.
        override fun sizeOf(key: Long, value: Bitmap): Int = value.allocationByteCount
    }

    /** 强引用持有自己房间背景图，不受 LRU 回收影响。 */
    @Volatile
    private var ownRoomBitmap: Bitmap? = null
    /**
     * Zero means no room is pinned; because room ids must be above zero, `putMemory` never matches
     * it.
     */
    @Volatile
    private var ownRoomId: Long = 0L

    /** 启动后台预解码：优先从内存缓存取，否则从本地文件解码，失败时用默认背景。 */
    fun start(context: Context, roomId: Long) {
        // Ids of zero or less are rejected because 0 marks "idle" in `decodingRoomId` and
        // `pendingRoomId`.
        if (roomId <= 0L) return
        // 同一房间的预加载仍在等待取用时不重复启动
        if (pendingRoomId == roomId && latch != null) {
            return
        }
        // This releases any thread still waiting on the previous latch and drops its undelivered
        // result before the new room takes over.
        cancelPendingDecode()
        pendingRoomId = roomId

        // 先挂上 latch，让 takePreloadedBitmap 能等待
        val l = CountDownLatch(1)
        // The latch is published before the job launches, so a `takePreloadedBitmap` call that
        // runs before the coroutine starts still waits.
        latch = l

        // 命中内存缓存 → 无任何解码，直接就绪
        val cached = memoryBitmap(roomId)
        // On a memory hit the latch is already open, so the taker returns without waiting.
        if (cached != null) {
            preloaded = cached
            l.countDown()
            return
        }

        // 未命中 → 后台解码；解码成功的图存入内存缓存
        val appCtx = context.applicationContext
        // This marker lets `decodeCached` join this job instead of decoding the same file a second
        // time.
        decodingRoomId = roomId
        job = scope.launch {
            try {
                val preloadFile = bgFile(appCtx, roomId)
                val (bgWidth, bgHeight) = bgDecodeTarget(appCtx)
                // 从本地缓存文件解码
                val bitmap = decodeSampled(preloadFile, bgWidth, bgHeight)
                // A null result with the file present means the file could not be decoded; a
                // missing file also gives null but needs no cleanup.
                if (bitmap == null && preloadFile.exists()) {
                    // 缓存文件存在但解码失败（文件损坏），清理旧的缓存条目
                    clearCached(roomId)
                }
                // The default resource is delivered but never cached, so the next `start` decodes
                // it again.
                val result = bitmap ?: decodeDefaultBg(appCtx)
                // Caching is skipped if a newer `start` or a cancel has already reset the marker.
                if (bitmap != null && decodingRoomId == roomId) {
                    putMemory(roomId, bitmap)
                }
                // 仅当仍是当前等待的房间时才交付结果
                if (pendingRoomId == roomId) preloaded = result
                LogUtils.d("RoomBgPreloader 预加载背景 $roomId 完成，命中缓存=${bitmap != null}")
            } finally {
                // The marker is reset only if it is still this room's, so a newer decode's marker
                // is not erased.
                if (decodingRoomId == roomId) decodingRoomId = 0L
                // Counting down in `finally` releases waiters even when the job is cancelled or
                // throws.
                l.countDown()
            }
        }
    }

    /**
     * 把自己房间的背景图强引用持有，直到下次换房间调用 pinOwnRoom 前
     * 都不会被 LRU 回收。
     */
    fun pinOwnRoom(roomId: Long) {
        if (roomId <= 0L) return
        // When the room changes, the old pinned bitmap goes back into the LRU, where it can be
        // evicted again.
        if (ownRoomId != roomId) {
            // 换房间：先把旧强引用放回 LRU，再钉住新房间
            val prev = ownRoomBitmap
            val prevId = ownRoomId
            ownRoomId = roomId
            ownRoomBitmap = null
            if (prev != null && prevId > 0L) memoryCache.put(prevId, prev)
        }
        // 已钉住同一房间，或 LRU 有可直接提升的图
        var bmp = ownRoomBitmap
        if (bmp == null) {
            // The bitmap is removed from the LRU so it is not held twice. If it is in neither
            // place, `ownRoomId` stays set with an empty slot, and the next `putMemory` for this
            // room fills the slot.
            bmp = memoryCache.remove(roomId) ?: return
        }
        ownRoomBitmap = bmp
    }

    /** 取最近一次预解码结果（最多等待 [AWAIT_TIMEOUT_MS]，拿不到返回 null）。 */
    fun takePreloadedBitmap(): Bitmap? {
        val l = latch
        // With no latch there is no wait. A timeout after 100 ms is ignored, and whatever is in
        // `preloaded` is returned.
        l?.await(AWAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        // The latch and pending room are cleared after the wait, so a decode that finishes during
        // it still delivers, and one that finishes after the timeout no longer does.
        latch = null
        pendingRoomId = 0L
        // The result is handed out once; a second call returns null.
        return preloaded.also { preloaded = null }
    }

    /** 是否已有本地缓存背景图。 */
    fun hasLocalCopy(roomId: Long): Boolean = !savedId(roomId).isNullOrEmpty()

    /**
     * Only the part before '?' is compared, so "a/bg.jpg?t=1" matches a saved "a/bg.jpg".
     */
    fun isCachedFor(roomId: Long, url: String): Boolean = savedId(roomId) == url.substringBefore('?')

    private fun savedId(roomId: Long): String? = if (roomId > 0) store.getString("$KEY_URL_PREFIX$roomId") else null

    /**
     * 下载背景图并放入内存缓存，再写入本地磁盘，写盘成功后记录对应 URL。
     */
    suspend fun cache(context: Context, roomId: Long, url: String): Bitmap? {
        if (roomId <= 0L) return null
        val appCtx = context.applicationContext
        val (bgWidth, bgHeight) = bgDecodeTarget(appCtx)
        // A failed fetch returns null and touches neither memory nor disk.
        val bitmap = GlideUtils.fetchBitmap(context, url, bgWidth, bgHeight, true) ?: run {
            LogUtils.d("RoomBgPreloader 取背景失败：$url")
            return null
        }
        // The bitmap goes into memory before the disk write, so callers get it even if saving
        // fails.
        putMemory(roomId, bitmap)
        return withContext(Dispatchers.IO) {
            val file = bgFile(appCtx, roomId)
            val ok = saveAsBg(bitmap, file)
            // The URL is recorded only after the write and the rename both succeed, so
            // `hasLocalCopy` never reports a file that failed to save.
            if (ok) store.putString("$KEY_URL_PREFIX$roomId", url.substringBefore('?'))
            LogUtils.d("RoomBgPreloader 背景存盘 roomId=$roomId, ok=$ok, size=${file.length()}, config=${bitmap.config}")
            bitmap
        }
    }

    /**
     * 从本地磁盘解码背景图（不走网络）。
     * 内存缓存命中即返回（零解码）；未命中则解码并放入内存缓存。
     */
    suspend fun decodeCached(roomId: Long): Bitmap? {
        if (roomId <= 0L) return null
        // 命中内存缓存（含自己房间钉住的图）→ 零解码
        memoryBitmap(roomId)?.let { return it }

        // 如果 roomId 恰好正在预解码，等待完成后再查缓存（避免重复解码）
        if (decodingRoomId == roomId) {
            // This suspends until the preload job ends; its `putMemory` then makes the second
            // lookup hit.
            job?.join()
            memoryBitmap(roomId)?.let { return it }
        }

        // There is no context parameter here, so the application context from `BaseApplication` is
        // used.
        val appCtx = appContext()
        val (bgWidth, bgHeight) = bgDecodeTarget(appCtx)
        return withContext(Dispatchers.IO) {
            val file = bgFile(appCtx, roomId)
            val bitmap = decodeSampled(file, bgWidth, bgHeight)
                ?.also { putMemory(roomId, it) } // 解码后放入内存缓存
                ?: run {
                    // 文件存在但解码失败 → 清理旧的缓存条目
                    if (file.exists()) clearCached(roomId)
                    null
                }
            bitmap
        }
    }

    /**
     * 清除某房间背景相关的所有状态：KV 中的已缓存 URL、内存中的图，
     * 并在后台删除本地磁盘文件。
     */
    fun clearCached(roomId: Long) {
        if (roomId <= 0L) return
        store.remove("$KEY_URL_PREFIX$roomId")
        // The pinned slot is cleared but `ownRoomId` is kept, so a later `putMemory` for this room
        // pins it again.
        if (ownRoomId == roomId) ownRoomBitmap = null
        memoryCache.remove(roomId)
        // The file is deleted on the IO scope; `runCatching` swallows any error from the delete.
        scope.launch {
            runCatching { bgFile(appContext(), roomId).delete() }
        }
    }

    /** 取消预解码协程。内存缓存是进程级单例，不随之清理。 */
    fun release() = cancelPendingDecode()

    /** Cancels any pending preload job, releases the latch and resets the preload state. */
    private fun cancelPendingDecode() {
        job?.cancel()
        job = null
        decodingRoomId = 0L
        // Counting down frees a thread that is blocked in `takePreloadedBitmap` before the latch
        // is dropped.
        latch?.countDown()
        latch = null
        pendingRoomId = 0L
        preloaded = null
    }

    /** 读缓存：优先查钉住的自己房间图，再查 LRU。 */
    private fun memoryBitmap(roomId: Long): Bitmap? {
        val own = ownRoomBitmap
        // The pinned slot is checked first, because pinning removes that room's entry from the
        // LRU.
        if (own != null && ownRoomId == roomId) return own
        return memoryCache.get(roomId)
    }

    /** 写入缓存：自己房间图钉住（用强引用），其他由 LRU 按容量回收。 */
    private fun putMemory(roomId: Long, bitmap: Bitmap) {
        if (roomId == ownRoomId) {
            ownRoomBitmap = bitmap
        } else {
            memoryCache.put(roomId, bitmap)
        }
    }

    /** 按目标尺寸近似采样解码，避免把超大原图整张读进内存。 */
    private fun decodeSampled(file: File, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (!file.exists()) return null
        // This bounds-only pass reads the image dimensions without allocating pixels.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, opts)
        var inSampleSize = 1
        // The sample size doubles while both halved sides stay at or above the target. For a
        // 1440×3200 file and a 720×1600 target, size 2 passes and size 4 gives 360 < 720, so the
        // result is 2. If reading the bounds fails, the loop does not run.
        while (opts.outWidth / (inSampleSize * 2) >= reqWidth &&
            opts.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2
        }
        val decode = BitmapFactory.Options().apply {
            this.inSampleSize = inSampleSize
            // RGB_565 uses 2 bytes per pixel and has no alpha, which halves the memory of
            // ARGB_8888.
            inPreferredConfig = Bitmap.Config.RGB_565
        }
        return BitmapFactory.decodeFile(file.absolutePath, decode)
    }

    /** 默认背景图兜底。 */
    private fun decodeDefaultBg(context: Context): Bitmap? {
        return runCatching {
            val opts = BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.RGB_565
            }
            // Any exception while decoding the resource yields null.
            BitmapFactory.decodeResource(context.resources, R.mipmap.ic_room_bg, opts)
        }.getOrNull()
    }

    /**
     * 把背景图以 JPEG 写入临时文件，成功后再重命名为目标文件。
     */
    private fun saveAsBg(bitmap: Bitmap, target: File): Boolean {
        return try {
            target.parentFile?.mkdirs()
            // The image is written to a sibling temp file first, so a partial write never replaces
            // an existing target.
            val tmp = File(target.parentFile, target.name + ".tmp")
            val ok = FileOutputStream(tmp).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
            }
            // A write counts as failed if `compress` returned false or the file is empty.
            if (!ok || tmp.length() == 0L) {
                LogUtils.d("RoomBgPreloader 背景写盘失败：$target")
                tmp.delete()
                false
            } else {
                // The rename result becomes the return value; if the rename fails, the temp file
                // stays on disk.
                tmp.renameTo(target)
            }
        } catch (e: Throwable) {
            LogUtils.d("RoomBgPreloader 背景写盘异常：${e.message}")
            false
        }
    }

    /**
     * Resolves to, for example, filesDir/room_bg/42.jpg.
     */
    private fun bgFile(context: Context, roomId: Long): File =
        File(File(context.filesDir, DIR_NAME), "$roomId.jpg")

    // 屏幕尺寸（宽 × 高），背景图目标尺寸
    private fun screenWidth(context: Context) =
        context.resources.displayMetrics.widthPixels.coerceAtLeast(1)
    /**
     * Clamping to at least 1 keeps the division in `bgDecodeTarget` from dividing by zero.
     */
    private fun screenHeight(context: Context) =
        context.resources.displayMetrics.heightPixels.coerceAtLeast(1)

    /**
     * 背景位图目标尺寸：低端机（LITE）宽度限制为 360px、高度按比例缩放，其他机型按屏幕分辨率。
     */
    private fun bgDecodeTarget(context: Context): Pair<Int, Int> {
        val w = screenWidth(context)
        val h = screenHeight(context)
        if (DeviceTierManager.getTier() != DeviceTier.LITE) return w to h
        val lw = minOf(w, LITE_BG_MAX_WIDTH_PX).coerceAtLeast(1)
        // The width is capped and the height scaled to match: 1080×2400 becomes 360 ×
        // (2400·360/1080) = 360×800. The `Long` arithmetic prevents overflow in the product.
        val lh = (h.toLong() * lw / w).toInt().coerceAtLeast(1)
        return lw to lh
    }

    private fun appContext(): Context = BaseApplication.appContext

}
