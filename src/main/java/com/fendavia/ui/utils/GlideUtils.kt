/*
 * Wraps Glide for the app's image views and background image fetches, resolving each model or URL
 * through ImageUrlRegistry before Glide sees it. Most view loads pick a placeholder sized to the
 * view, may switch decoding to RGB_565 by device tier, and choose one transform before calling
 * into. loadWithSize works in two steps: it fetches the file to read the source dimensions, maps
 * them through the caller's sizeOf, then hands off to loadFixedSize. Both methods share
 * sizeProbeTokens, so only the newest request for a view can change it. fetchBitmap and fetchFile
 * are suspend variants that start Glide on the main thread and return null after a timeout.
 */
package com.fendavia.ui.utils

import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fendavia.core.config.DeviceTier
import com.fendavia.core.config.DeviceTierManager
import com.fendavia.core.image.ImageUrlRegistry
import com.fendavia.core.utils.LogUtils
import com.fendavia.ui.R
import java.io.File
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 图片加载工具类
 */
object GlideUtils {

    /**
     * Longest side in dp up to which the small placeholder is chosen; the comparison is inclusive,
     * so a view of exactly 90dp still gets the 60 image.
     */
    private const val PLACEHOLDER_SMALL_MAX_DP = 90f
    /**
     * [load] 的 [placeholder] 入参默认值：表示“自动选占位图”——
     * 按 ImageView 实际尺寸挑 60 或 150。
     */
    const val PLACEHOLDER_AUTO = -1

    /**
     * 取图 / 取文件的默认超时上限。
     */
    private const val FETCH_TIMEOUT_MS = 15_000L

    /**
     * 每个 ImageView 最近一次 [loadWithSize] 的标记；旧的尺寸探测结果与之不符时丢弃。
     */
    private val sizeProbeTokens = WeakHashMap<ImageView, Any>()

    /**
     * 加载普通图片
     */
    fun load(
        context: Context,
        model: Any?,
        imageView: ImageView,
        placeholder: Int = PLACEHOLDER_AUTO,
        isCircle: Boolean = false,
        radius: Int = 0,
        fitCenter: Boolean = false,
        dontTransform: Boolean = false,
        overridePx: Int = 0,
        preferRgb565: Boolean = false,
        skipMemoryCache: Boolean = false,
        onFailed: (() -> Unit)? = null,
        onSuccess: (() -> Unit)? = null
    ) {
        // Computed once from the view's current size, so a view not yet laid out counts as 0 and
        // gets the small placeholder; the same id also serves as the error image.
        val finalPlaceholder = resolvePlaceholder(imageView, placeholder)
        var options = Glide.with(imageView)
            .load(ImageUrlRegistry.resolve(model))
            .placeholder(finalPlaceholder)
            .error(finalPlaceholder)
            .skipMemoryCache(skipMemoryCache)
        // One value overrides both dimensions, so overridePx = 200 requests a 200x200 target
        // whatever the view's aspect ratio.
        if (overridePx > 0) {
            options = options.override(overridePx, overridePx)
        }
        // Either the caller's preferRgb565 or a LITE device tier switches decoding to the smaller
        // pixel format.
        if (shouldUseRgb565(preferRgb565)) {
            options = options.format(DecodeFormat.PREFER_RGB_565)
        }
        // Branches are checked in order and the first true flag wins: isCircle = true with radius
        // = 8 gives only a circle crop, and dontTransform overrides every other flag including
        // fitCenter.
        options = when {
            dontTransform -> options.dontTransform()
            isCircle -> options.circleCrop()
            radius > 0 -> options.transform(CenterCrop(), RoundedCorners(radius))
            fitCenter -> options.fitCenter()
            else -> options.centerCrop()
        }
        // The listener is attached only when a callback exists, so plain loads carry no extra
        // listener object.
        if (onFailed != null || onSuccess != null) {
            options = options.listener(object : com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable> {
                override fun onLoadFailed(
                    e: com.bumptech.glide.load.engine.GlideException?,
                    model: Any?,
                    target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // The model string is cut to 160 characters to keep long models from flooding
                    // the log.
                    LogUtils.w("GlideUtils 图片加载失败 ${model?.toString()?.take(160)}")
                    // Posting defers the callback to the view's message queue, so it runs after
                    // Glide has returned from this listener.
                    imageView.post { onFailed?.invoke() }
                    // Returning false lets Glide go on and put the error drawable into the view;
                    // true would leave that to the caller.
                    return false
                }

                override fun onResourceReady(
                    resource: android.graphics.drawable.Drawable,
                    model: Any,
                    target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>,
                    dataSource: com.bumptech.glide.load.DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // As with failure, the callback is posted, and false lets Glide set the
                    // drawable itself.
                    if (onSuccess != null) imageView.post { onSuccess() }
                    return false
                }
            })
        }
        // into(ImageView) also cancels any earlier Glide request still running on this view.
        options.into(imageView)
    }

    /**
     * 页面里按 Activity 加载的形式：[placeHolderId] 作占位与失败图；[isReSize] 为 true 时按控件
     * 尺寸裁剪缩放，false 时原样显示不做变换。
     */
    fun load(
        activity: Activity,
        imageUrl: Any?,
        imageView: ImageView,
        placeHolderId: Int,
        isReSize: Boolean
    ) {
        // isReSize = false maps to dontTransform, which is checked first in the transform choice;
        // true falls through to the default centerCrop because the other shape flags stay at their
        // defaults.
        load(activity, imageUrl, imageView, placeholder = placeHolderId, dontTransform = !isReSize)
    }

    /**
     * 加载首帧图片
     */
    fun loadFirstFrame(
        context: Context,
        model: Any?,
        imageView: ImageView,
        placeholder: Int = PLACEHOLDER_AUTO,
        onFailed: (() -> Unit)? = null
    ) {
        val finalPlaceholder = resolvePlaceholder(imageView, placeholder)
        // asBitmap makes Glide decode one still bitmap, so an animated or video model shows a
        // single frame instead of playing.
        var options = Glide.with(imageView)
            .asBitmap()
            .load(ImageUrlRegistry.resolve(model))
            .placeholder(finalPlaceholder)
            .error(finalPlaceholder)
        // No explicit transform is chosen here, so Glide falls back to the scaling implied by the
        // view's scaleType.
        if (shouldUseRgb565()) {
            options = options.format(DecodeFormat.PREFER_RGB_565)
        }
        if (onFailed != null) {
            options = options.listener(object : com.bumptech.glide.request.RequestListener<android.graphics.Bitmap> {
                override fun onLoadFailed(
                    e: com.bumptech.glide.load.engine.GlideException?,
                    model: Any?,
                    target: com.bumptech.glide.request.target.Target<android.graphics.Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    LogUtils.w("GlideUtils 首帧加载失败 ${model?.toString()?.take(160)}")
                    imageView.post { onFailed() }
                    return false
                }

                // Success has no callback; false lets Glide set the bitmap.
                override fun onResourceReady(
                    resource: android.graphics.Bitmap,
                    model: Any,
                    target: com.bumptech.glide.request.target.Target<android.graphics.Bitmap>,
                    dataSource: com.bumptech.glide.load.DataSource,
                    isFirstResource: Boolean
                ): Boolean = false
            })
        }
        options.into(imageView)
    }

    /**
     * 商城预览图：只缓存原始数据，不做动画与变换。
     *
     * @param fitCenter true：完整展示；false：居中裁剪。
     * @param thumbnailModel 缩略图回退。传入后先显示该图，主图加载失败时也用它兜底。
     * @param onLoaded 预览图加载成功/失败后回调。
     */
    fun loadPreview(
        model: String?,
        thumbnailModel: String?,
        imageView: ImageView,
        fitCenter: Boolean = false,
        onLoaded: (ready: Boolean) -> Unit = {}
    ) {
        val loadModel = ImageUrlRegistry.resolve(model)
        val fallbackModel = ImageUrlRegistry.resolve(
            thumbnailModel?.takeIf { it.isNotBlank() }
        )
        // Start time for the elapsed values in both log lines; elapsedRealtime is unaffected by
        // wall-clock changes.
        val startedAt = SystemClock.elapsedRealtime()
        // The request below uses dontTransform, so the view's own scaleType does all cropping or
        // fitting and must be set here.
        imageView.scaleType = if (fitCenter) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
        // DATA caches only the fetched original bytes on disk, so a later load of the same URL
        // with the other fit mode reuses them without fetching again.
        var options = Glide.with(imageView)
            .load(loadModel)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .dontAnimate()
            .dontTransform()
        if (shouldUseRgb565()) {
            options = options.format(DecodeFormat.PREFER_RGB_565)
        }
        // The fallback is used only when it differs from the main model, since an identical one
        // would just start a second copy of the same request; a blank thumbnail string was already
        // passed on as null.
        if (fallbackModel != null && fallbackModel != loadModel) {
            val thumbnailRequest = Glide.with(imageView)
                .load(fallbackModel)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .dontTransform()
            // The thumbnail shows while the main image loads; a clone serves as the error request
            // so each role has its own builder instance.
            options = options
                .thumbnail(thumbnailRequest)
                .error(thumbnailRequest.clone())
        }
        // The listener sits on the main request only, so onLoaded reports the main image's
        // outcome.
        options.listener(object : com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable> {
                override fun onResourceReady(
                    resource: android.graphics.drawable.Drawable,
                    model: Any,
                    target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>,
                    dataSource: com.bumptech.glide.load.DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    val elapsed = SystemClock.elapsedRealtime() - startedAt
                    // The drawable's intrinsic size is logged to show how large the decoded
                    // preview came out.
                    val w = resource.intrinsicWidth
                    val h = resource.intrinsicHeight
                    LogUtils.d("商城预览图片加载完成 elapsedMs=$elapsed source=$dataSource size=${w}x$h url=$loadModel")
                    imageView.post { onLoaded(true) }
                    return false
                }

                override fun onLoadFailed(
                    e: com.bumptech.glide.load.engine.GlideException?,
                    model: Any?,
                    target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    LogUtils.w(
                        "商城预览图片加载失败 elapsedMs=${SystemClock.elapsedRealtime() - startedAt} " +
                            "url=$loadModel"
                    )
                    // Failure is posted the same way as success, so callers get both results on
                    // the view's queue.
                    imageView.post { onLoaded(false) }
                    return false
                }
            })
            .into(imageView)
    }

    /**
     * 按指定固定尺寸加载图片
     */
    fun loadFixedSize(
        context: Context,
        model: Any?,
        imageView: ImageView,
        widthPx: Int,
        heightPx: Int,
        placeholder: Int = PLACEHOLDER_AUTO,
        radius: Int = 0
    ) {
        // A fixed-size load supersedes any size probe still running for this view.
        sizeProbeTokens.remove(imageView)
        // A null model or a non-positive size sets the placeholder directly and starts no Glide
        // request, e.g. widthPx = 0 with heightPx = 300.
        if (model == null || widthPx <= 0 || heightPx <= 0) {
            imageView.setImageResource(resolvePlaceholder(imageView, placeholder))
            return
        }
        val p = imageView.layoutParams
        // layoutParams is reassigned only when a size differs, since that assignment requests a
        // new layout; a null params object leaves the view's size untouched.
        if (p != null && (p.width != widthPx || p.height != heightPx)) {
            p.width = widthPx
            p.height = heightPx
            imageView.layoutParams = p
        }
        val finalPlaceholder = resolvePlaceholder(imageView, placeholder)
        var options = Glide.with(imageView)
            .load(ImageUrlRegistry.resolve(model))
            .placeholder(finalPlaceholder)
            .error(finalPlaceholder)
        if (shouldUseRgb565()) {
            options = options.format(DecodeFormat.PREFER_RGB_565)
        }
        // The image is always center-cropped into the fixed box; radius > 0 then rounds the
        // corners of the already cropped bitmap.
        val transform = if (radius > 0) {
            options.transform(CenterCrop(), RoundedCorners(radius))
        } else {
            options.centerCrop()
        }
        transform.into(imageView)
    }

    /**
     * 拉取原始尺寸后再按尺寸映射得到目标显示尺寸加载
     */
    fun loadWithSize(
        context: Context,
        model: Any?,
        imageView: ImageView,
        sizeOf: (srcWidth: Int, srcHeight: Int) -> Pair<Int, Int>,
        placeholder: Int = PLACEHOLDER_AUTO,
        radius: Int = 0
    ) {
        // A fresh identity object per call; storing it replaces any earlier token for this view,
        // so callbacks of an older probe fail the !== check and are dropped.
        val probeToken = Any()
        sizeProbeTokens[imageView] = probeToken
        // The token is stored before this return, so a null model also voids any probe still
        // running for the view.
        if (model == null) {
            imageView.setImageResource(resolvePlaceholder(imageView, placeholder))
            return
        }
        val loadModel = ImageUrlRegistry.resolve(model)
        val modelLog = loadModel?.toString()?.take(160) ?: ""
        // Used only for logging: the byte size of a local File or non-http path, e.g. an existing
        // "/sdcard/a.jpg" logs its length while an https URL logs -1.
        val localBytes = (model as? File)?.takeIf { it.isFile }?.length()
            ?: (model as? String)
                ?.takeIf { !it.startsWith("http://") && !it.startsWith("https://") }
                ?.let { File(it).takeIf { f -> f.isFile }?.length() }
        LogUtils.d("GlideUtils loadWithSize start localBytes=${localBytes ?: -1L} model=$modelLog")

        // Local function shared by both size paths; it captures this call's probeToken, sizeOf,
        // placeholder and radius.
        fun applyProbedSize(srcW: Int, srcH: Int, fileBytes: Long) {
            if (sizeProbeTokens[imageView] !== probeToken) return
            // Example: a 4000x3000 source with a sizeOf that caps width at 400 yields 400x300,
            // which is then loaded as a fixed box.
            val (dw, dh) = sizeOf(srcW, srcH)
            LogUtils.d(
                "GlideUtils loadWithSize file width=$srcW height=$srcH fileBytes=$fileBytes " +
                    "fileKB=${fileBytes / 1024} display=${dw}x$dh model=$modelLog"
            )
            // loadFixedSize removes this view's token, so any later callback from the same probe
            // finds no token and returns.
            if (dw > 0 && dh > 0) {
                loadFixedSize(context, loadModel, imageView, dw, dh, placeholder, radius)
            } else {
                imageView.setImageResource(resolvePlaceholder(imageView, placeholder))
            }
        }

        // 先取文件，只解码边界（inJustDecodeBounds）得到原始宽高，不解码像素。
        Glide.with(imageView)
            .asFile()
            .load(loadModel)
            .into(object : com.bumptech.glide.request.target.CustomTarget<File>() {
                // Glide hands over the fetched or cached file; only its header is read here to get
                // the source size without decoding pixels.
                override fun onResourceReady(resource: File, transition: com.bumptech.glide.request.transition.Transition<in File>?) {
                    val opts = android.graphics.BitmapFactory.Options().apply {
                        inJustDecodeBounds = true
                    }
                    android.graphics.BitmapFactory.decodeFile(resource.absolutePath, opts)
                    val srcW = opts.outWidth
                    val srcH = opts.outHeight
                    // BitmapFactory leaves outWidth and outHeight non-positive when it cannot
                    // parse the header, which sends the request to the fallback below.
                    if (srcW > 0 && srcH > 0) {
                        applyProbedSize(srcW, srcH, resource.length())
                        return
                    }
                    // 读不到 bounds 时回退 asBitmap 取尺寸
                    LogUtils.w("GlideUtils loadWithSize bounds empty, fallback asBitmap model=$modelLog")
                    // The no-arg CustomTarget asks for SIZE_ORIGINAL, so the decoded bitmap's
                    // width and height are the source dimensions, at the cost of a full decode.
                    Glide.with(imageView).asBitmap().load(loadModel).into(object : com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap>() {
                        override fun onResourceReady(bitmap: android.graphics.Bitmap, transition: com.bumptech.glide.request.transition.Transition<in android.graphics.Bitmap>?) {
                            applyProbedSize(bitmap.width, bitmap.height, resource.length())
                        }
                        // Nothing to release: the bitmap is read only for its size and is not
                        // kept.
                        override fun onLoadCleared(placeholderDrawable: android.graphics.drawable.Drawable?) {}
                        override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                            // A stale failure is ignored so it cannot replace a newer image with
                            // the placeholder.
                            if (sizeProbeTokens[imageView] !== probeToken) return
                            imageView.setImageResource(resolvePlaceholder(imageView, placeholder))
                        }
                    })
                }
                override fun onLoadCleared(placeholderDrawable: android.graphics.drawable.Drawable?) {}
                override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                    LogUtils.w("GlideUtils loadWithSize file failed model=$modelLog")
                    // The failure is logged even for a stale probe, but only the current probe
                    // resets the view.
                    if (sizeProbeTokens[imageView] !== probeToken) return
                    imageView.setImageResource(resolvePlaceholder(imageView, placeholder))
                }
            })
    }

    /**
     * 带超时的取图，失败 / 超时都有日志。
     *
     * @param disallowHardwareConfig true 时禁用硬件位图（HARDWARE 配置的 bitmap 无法 copy/compress）。
     * @param timeoutMs 超时上限。
     * @return Bitmap；失败/超时 null
     */
    suspend fun fetchBitmap(
        context: Context,
        url: String,
        widthPx: Int,
        heightPx: Int,
        preferRgb565: Boolean = false,
        disallowHardwareConfig: Boolean = false,
        timeoutMs: Long = FETCH_TIMEOUT_MS
    ): Bitmap? {
        // The application context is captured for the cancel path, so clearing does not depend on
        // the caller's context.
        val appContext = context.applicationContext
        // resolveUrl may return null, in which case the raw url is loaded as given; the log lines
        // below print the raw url.
        val loadUrl = ImageUrlRegistry.resolveUrl(url) ?: url
        // Glide's into must run on the main thread, so the request and its wait stay on Main;
        // suspending does not block it.
        return withContext(Dispatchers.Main) {
            // On timeout the inner coroutine is cancelled, which fires invokeOnCancellation below,
            // and the result becomes null.
            val bitmap = withTimeoutOrNull(timeoutMs.milliseconds) {
                suspendCancellableCoroutine<Bitmap?> { cont ->
                    val target = object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // isActive guards each resume, since resuming an already resumed
                            // continuation throws; e.g. onLoadCleared fired by the timeout's clear
                            // finds it inactive and does nothing.
                            if (cont.isActive) cont.resume(resource)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            LogUtils.d("GlideUtils 取图失败 url=$url")
                            if (cont.isActive) cont.resume(null)
                        }

                        // Reached when the request is cleared before delivering, for example
                        // through the lifecycle of the context given to Glide.with, and the wait
                        // then ends with null.
                        override fun onLoadCleared(placeholder: Drawable?) {
                            if (cont.isActive) {
                                LogUtils.d("GlideUtils 取图被清（超时取消 / 页面销毁）url=$url")
                                cont.resume(null)
                            }
                        }
                    }
                    // Registered before the request starts, so a timeout or caller cancellation
                    // clears the target and stops the load.
                    cont.invokeOnCancellation { Glide.with(appContext).clear(target) }
                    var options = Glide.with(context)
                        .asBitmap()
                        .load(loadUrl)
                        .override(widthPx, heightPx)
                    // An explicit RGB_565 request also forbids hardware bitmaps so the result is a
                    // software bitmap in that format; the device-tier path sets only the format.
                    if (preferRgb565) {
                        options = options
                            .format(DecodeFormat.PREFER_RGB_565)
                            .disallowHardwareConfig()
                    } else if (shouldUseRgb565()) {
                        options = options.format(DecodeFormat.PREFER_RGB_565)
                    }
                    if (disallowHardwareConfig) {
                        options = options.disallowHardwareConfig()
                    }
                    options.into(target)
                }
            }
            if (bitmap == null) {
                LogUtils.d("GlideUtils 取图无结果 url=$url")
            }
            bitmap
        }
    }

    /**
     * 获取原始图片文件；失败 / 超时返回 null。
     */
    suspend fun fetchFile(
        context: Context,
        url: String,
        timeoutMs: Long = FETCH_TIMEOUT_MS
    ): File? {
        val appContext = context.applicationContext
        val loadUrl = ImageUrlRegistry.resolveUrl(url) ?: url
        val glide = Glide.with(appContext)
        // 在主线程创建并提交请求，再到 IO 线程等待结果。
        val future = withContext(Dispatchers.Main) {
            // submit() returns a FutureTarget; the request is started here on Main, and only the
            // blocking get moves to IO.
            glide.asFile().load(loadUrl).submit()
        }
        return try {
            withContext(Dispatchers.IO) {
                // get blocks for up to timeoutMs; a timeout or load failure surfaces as an
                // exception and becomes null below.
                future.get(timeoutMs, TimeUnit.MILLISECONDS)
            }
        } catch (e: Exception) {
            LogUtils.w("GlideUtils 取原始文件失败 url=$loadUrl ${e.message}")
            null
        } finally {
            // NonCancellable lets the clear still switch to Main and run when the caller was
            // cancelled, so the request is released on each exit path.
            withContext(NonCancellable + Dispatchers.Main) {
                glide.clear(future)
            }
        }
    }

    /**
     * 取消 [imageView] 上的加载并释放其资源。
     */
    fun clear(context: Context, imageView: ImageView) {
        Glide.with(context.applicationContext).clear(imageView)
    }

    /**
     * 跟随系统内存紧张信号回收 Glide 内存缓存。
     */
    fun onTrimMemory(level: Int, context: Context) {
        // TRIM_MEMORY_RUNNING_MODERATE falls below the threshold and is ignored, while
        // RUNNING_LOW, RUNNING_CRITICAL, UI_HIDDEN and the background levels clear the cache.
        if (level < ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) return
        LogUtils.w("GlideUtils onTrimMemory level=$level 触发内存缓存回收")
        clearMemory(context)
    }

    /**
     * 立即清 Glide 内存缓存。
     */
    fun clearMemory(context: Context) {
        Glide.get(context.applicationContext).clearMemory()
    }

    /**
     * 占位图：[placeholder]；为 [PLACEHOLDER_AUTO]（默认）时按 [imageView] 实际尺寸自动挑
     * [R.mipmap.ic_placeholder_60]（边长 ≤90dp）或 [R.mipmap.ic_placeholder_150]（边长 >90dp）。
     * 显式传资源 id 则原样使用。
     */
    internal fun resolvePlaceholder(imageView: ImageView, placeholder: Int): Int {
        return if (placeholder == PLACEHOLDER_AUTO) autoPlaceholder(imageView) else placeholder
    }

    /** 按容器尺寸挑 60/150 占位图；容器尺寸未知（0）按小图处理。 */
    fun autoPlaceholder(imageView: ImageView): Int {
        // Largest of the actual, measured and requested sizes on both axes; MATCH_PARENT and
        // WRAP_CONTENT are negative and count as 0, so a view known only by those gets the small
        // placeholder.
        val sizePx = maxOf(
            imageView.width.positiveSize(),
            imageView.measuredWidth.positiveSize(),
            imageView.layoutParams?.width.positiveSize(),
            imageView.height.positiveSize(),
            imageView.measuredHeight.positiveSize(),
            imageView.layoutParams?.height.positiveSize()
        )
        // Example: 300px at density 3.0 is 100dp, above 90, so the 150 image is used; 240px at the
        // same density is 80dp and gets 60.
        val sizeDp = sizePx / imageView.resources.displayMetrics.density
        return if (sizeDp <= PLACEHOLDER_SMALL_MAX_DP) {
            R.mipmap.ic_placeholder_60
        } else {
            R.mipmap.ic_placeholder_150
        }
    }

    private fun Int?.positiveSize(): Int {
        // A null from missing layoutParams and any value of 0 or less both become 0, so they lose
        // in maxOf.
        return this?.takeIf { it > 0 } ?: 0
    }

    /**
     * 调用方显式要求（[explicitRgb565]）或低端设备（LITE）时用 RGB_565 解码。
     */
    private fun shouldUseRgb565(explicitRgb565: Boolean = false): Boolean {
        // RGB_565 drops alpha and stores 2 bytes per pixel instead of 4, e.g. about 2 MB instead
        // of 4 MB for a 1000x1000 image.
        return explicitRgb565 || DeviceTierManager.tier == DeviceTier.LITE
    }

}
