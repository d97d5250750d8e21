/*
 * Shows a full-screen, swipeable pager of images with the system bars hidden, where each page
 * shows a preview and can fetch a larger original on request. Callers start it through the
 * companion's open, which packs preview and origin lists plus a start index into the intent;
 * initView unpacks them, resolves each through ImageUrlRegistry and hands them to a RecyclerView
 * adapter on the pager. Each page's holder loads images with Glide and, when the view-full label
 * is tapped, submits a download to a shared two-thread pool, posting progress and the final file
 * back to the main thread. A per-holder generation counter plus an origin URL check drop results
 * that arrive after the holder has been rebound to another item.
 */
package com.fendavia.ui.imagebrowse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.ext.onClick
import com.fendavia.core.image.ImageUrlRegistry
import com.fendavia.ui.R
import com.fendavia.ui.databinding.ActivityImageBrowseBinding
import com.fendavia.ui.databinding.ItemImageBrowseBinding
import com.fendavia.ui.utils.GlideUtils
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger

/**
 * 全屏图片浏览，可按需下载并显示原图。
 */
class ImageBrowseActivity : BaseActivity<ActivityImageBrowseBinding>() {

    override fun createBinding(): ActivityImageBrowseBinding =
        ActivityImageBrowseBinding.inflate(layoutInflater)

    override val fitSystemBars: Boolean = false
    override val fitNavigationBar: Boolean = false
    override val fitIme: Boolean = false

    override fun initView() {
        // Content draws behind the bars, which are then hidden and come back only briefly when the
        // user swipes from a screen edge.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, binding.root).apply {
            hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
            systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        // A missing or empty preview list leaves nothing to page through, so the activity closes
        // before any adapter is set.
        val previews =
            intent.getStringArrayListExtra(EXTRA_PREVIEWS) ?: arrayListOf()
        if (previews.isEmpty()) {
            finish()
            return
        }
        // Origins pair with previews by position: surplus origins are ignored, and an index with
        // no origin passes null to resolveUrl, with any null result becoming an empty string that
        // bind treats as having no original.
        val origins = intent.getStringArrayListExtra(EXTRA_ORIGINS).orEmpty()
        val items = previews.mapIndexed { i, p ->
            BrowseItem(
                previewUrl = ImageUrlRegistry.resolveUrl(p).orEmpty(),
                originUrl = ImageUrlRegistry.resolveUrl(origins.getOrNull(i)).orEmpty(),
            )
        }
        // Previews are non-empty here, so lastIndex is at least 0 and the clamp is valid; for
        // example, 7 with three items becomes 2 and -1 becomes 0.
        val index = intent.getIntExtra(EXTRA_INDEX, 0).coerceIn(0, items.lastIndex)
        // Tapping on the photo or outside it closes the browser.
        binding.viewPager.adapter = ImageBrowseAdapter(items, onTap = { finish() })
        binding.viewPager.setCurrentItem(index, false)
    }

    /**
     * An empty originUrl means this item offers no separate original to download.
     */
    data class BrowseItem(
        val previewUrl: String,
        val originUrl: String = "",
    )

    private class ImageBrowseAdapter(
        private val items: List<BrowseItem>,
        private val onTap: () -> Unit,
    ) : RecyclerView.Adapter<ImageBrowseAdapter.VH>() {

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val binding = ItemImageBrowseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VH(binding, onTap)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.bind(items[position])
        }

        /**
         * Cancels this holder's download and its Glide request, so a recycled page stops loading
         * the old item's images.
         */
        override fun onViewRecycled(holder: VH) {
            holder.clear()
            super.onViewRecycled(holder)
        }

        class VH(
            private val binding: ItemImageBrowseBinding,
            onTap: () -> Unit,
        ) : RecyclerView.ViewHolder(binding.root) {
            /**
             * Download progress and results are posted here from pool threads, because the views
             * may only be changed on the main thread.
             */
            private val mainHandler = Handler(Looper.getMainLooper())
            private var current: BrowseItem? = null
            /**
             * The holder's current download, if any; a task that is not yet done blocks a second
             * start, and it is cancelled on rebind and on recycle.
             */
            private var downloadFuture: Future<*>? = null
            /**
             * Bumped on every bind; a download captures the value when it starts, and its posted
             * callbacks apply only while the value still matches.
             */
            private val bindGeneration = AtomicInteger(0)

            init {
                binding.photoView.setOnPhotoTapListener { _, _, _ -> onTap() }
                binding.photoView.setOnOutsidePhotoTapListener { onTap() }
                binding.photoView.maximumScale = 3f
                binding.photoView.mediumScale = 1.75f
                binding.tvViewFull.onClick { startOriginDownload() }
            }

            fun bind(item: BrowseItem) {
                // Cancelling first interrupts the previous item's download, and the generation
                // bump then invalidates any of its callbacks already queued on the handler.
                cancelDownload()
                current = item
                bindGeneration.incrementAndGet()
                loadIntoPhoto(item.previewUrl, preserveCurrent = false)
                // The button appears only for a real, distinct original: an origin equal to the
                // preview URL, or blank, hides it.
                val hasOrigin = item.originUrl.isNotBlank() &&
                    item.originUrl != item.previewUrl
                // The holder may be reused from a page that was mid-download, so the progress ring
                // is hidden again here.
                binding.layoutOriginProgress.visibility = View.GONE
                binding.tvViewFull.visibility = if (hasOrigin) View.VISIBLE else View.GONE
                if (hasOrigin) {
                    binding.tvViewFull.setText(R.string.ui_image_browse_view_full)
                    binding.tvViewFull.isEnabled = true
                }
            }

            fun clear() {
                cancelDownload()
                Glide.with(binding.photoView).clear(binding.photoView)
            }

            private fun startOriginDownload() {
                // Returns quietly before the first bind, for a blank origin, or while an earlier
                // download is still running, so repeated taps start nothing new.
                val item = current ?: return
                val origin = item.originUrl.takeIf { it.isNotBlank() } ?: return
                if (downloadFuture?.isDone == false) return

                binding.tvViewFull.visibility = View.GONE
                binding.layoutOriginProgress.visibility = View.VISIBLE
                binding.ringProgress.progress = 0f
                binding.tvOriginPercent.text = "0%"

                // Captured on the main thread at start; the callbacks compare against it to see
                // whether the holder has since been rebound.
                val gen = bindGeneration.get()
                val appCtx = binding.root.context.applicationContext
                downloadFuture = downloadExecutor.submit {
                    // Any exception, including the one thrown after an interrupt, becomes a failed
                    // Result rather than escaping the pool task.
                    val result = runCatching {
                        downloadToCache(appCtx, origin) { percent ->
                            mainHandler.post {
                                // The generation check catches a rebind even to an item with the
                                // same origin, while the URL check also requires the bound item to
                                // still point at this origin.
                                if (gen != bindGeneration.get()) return@post
                                if (current?.originUrl != origin) return@post
                                binding.ringProgress.progress = percent.toFloat()
                                binding.tvOriginPercent.text = "$percent%"
                            }
                        }
                    }
                    mainHandler.post {
                        if (gen != bindGeneration.get()) return@post
                        if (current?.originUrl != origin) return@post
                        result.onSuccess { file ->
                            loadIntoPhoto(file.absolutePath, preserveCurrent = true)
                            binding.layoutOriginProgress.visibility = View.GONE
                        }.onFailure {
                            binding.layoutOriginProgress.visibility = View.GONE
                            binding.tvViewFull.visibility = View.VISIBLE
                            binding.tvViewFull.setText(R.string.ui_image_browse_view_full)
                            binding.tvViewFull.isEnabled = true
                        }
                    }
                }
            }

            private fun cancelDownload() {
                // Passing true interrupts a running task, which downloadToCache notices between
                // reads; clearing the reference lets a later start proceed.
                downloadFuture?.cancel(true)
                downloadFuture = null
            }

            private fun loadIntoPhoto(raw: String, preserveCurrent: Boolean) {
                val model = browseModel(raw)
                val dm = binding.root.resources.displayMetrics
                val placeholder = GlideUtils.autoPlaceholder(binding.photoView)
                // The decode is sized to the screen and fitted inside it, and DATA caches the
                // fetched source bytes on disk.
                val request = Glide.with(binding.photoView)
                    .load(model)
                    .apply(
                        RequestOptions()
                            .centerInside()
                            .override(dm.widthPixels, dm.heightPixels)
                            .diskCacheStrategy(DiskCacheStrategy.DATA),
                    )
                // Loading the downloaded original sets only an error drawable, while a fresh bind
                // also sets the placeholder shown during loading.
                val r2 = if (preserveCurrent) {
                    request.error(placeholder)
                } else {
                    request.placeholder(placeholder).error(placeholder)
                }
                r2.into(binding.photoView)
            }

            /**
             * Keeps web, content and file URI strings as they are, turns a bare path to an
             * existing file into a File, and leaves any other string unchanged; for example "
             * /x/a.jpg " is trimmed and becomes a File only if that file exists.
             */
            private fun browseModel(raw: String): Any {
                val v = raw.trim()
                if (v.isEmpty()) return v
                if (v.startsWith("http://") || v.startsWith("https://")) return v
                if (v.startsWith("content://") || v.startsWith("file://")) return v
                val file = File(v)
                return if (file.isFile) file else v
            }
        }
    }

    companion object {
        private const val EXTRA_INDEX = "extra_image_browse_index"
        private const val EXTRA_PREVIEWS = "extra_image_browse_previews"
        private const val EXTRA_ORIGINS = "extra_image_browse_origins"
        /**
         * Shared by every holder and every activity instance: at most two downloads run at once
         * and further tasks wait in the queue.
         */
        private val downloadExecutor: ExecutorService = Executors.newFixedThreadPool(2)

        fun open(
            context: Context,
            items: List<BrowseItem>,
            index: Int = 0,
        ) {
            // An empty list starts nothing, and the index is clamped as in initView.
            if (items.isEmpty()) return
            val intent = Intent(context, ImageBrowseActivity::class.java).apply {
                putStringArrayListExtra(EXTRA_PREVIEWS, ArrayList(items.map { it.previewUrl }))
                putStringArrayListExtra(EXTRA_ORIGINS, ArrayList(items.map { it.originUrl }))
                putExtra(EXTRA_INDEX, index.coerceIn(0, items.lastIndex))
                // Starting an activity from a non-Activity context requires the new-task flag.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }

        private fun downloadToCache(
            context: Context,
            raw: String,
            onProgress: (Int) -> Unit,
        ): File {
            val origin = raw.trim()
            val isRemote = origin.startsWith("http://") || origin.startsWith("https://")
            // Anything not http or https is taken as a plain file path and returned directly at
            // 100% if it names a file; otherwise the call fails.
            if (!isRemote) {
                val local = File(origin)
                if (!local.isFile) error("invalid origin path")
                onProgress(100)
                return local
            }
            val cacheDir = File(context.cacheDir, "image_browse_origin").apply {
                mkdirs()
            }
            // The name comes from the string's hash as unsigned, so a hash of -1 gives
            // origin_4294967295.img.
            val out = File(cacheDir, "origin_${origin.hashCode().toUInt()}.img")
            // A non-empty cached file is reused without touching the network.
            if (out.isFile && out.length() > 0L) {
                onProgress(100)
                return out
            }
            // Bytes go to a temporary file first, so the out name only ever holds a completed
            // download.
            val tmp = File(cacheDir, out.name + ".tmp")
            val conn = (URL(origin).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 60_000
                instanceFollowRedirects = true
            }
            try {
                conn.connect()
                if (conn.responseCode !in 200..299) {
                    error("http ${conn.responseCode}")
                }
                // An unknown length, reported as -1, becomes 0 and switches to the estimate below.
                val total = conn.contentLengthLong.coerceAtLeast(0L)
                conn.inputStream.use { input ->
                    tmp.outputStream().use { output ->
                        val buf = ByteArray(16 * 1024)
                        var totalRead = 0L
                        var lastPercent = -1
                        while (true) {
                            // This check is what lets cancel(true) stop the loop partway through
                            // the body.
                            if (Thread.currentThread().isInterrupted) {
                                error("cancelled")
                            }
                            val read = input.read(buf)
                            if (read <= 0) break
                            output.write(buf, 0, read)
                            totalRead += read
                            // With a known length, 250,000 of 1,000,000 bytes gives 25; without
                            // one, each 256 KiB counts one percent, so 1 MiB shows 4, and the
                            // value is capped at 99 until the final 100.
                            val percent = if (total > 0L) {
                                ((totalRead * 100L) / total).toInt().coerceIn(0, 100)
                            } else {
                                (totalRead / (256 * 1024L)).toInt().coerceIn(0, 99)
                            }
                            // Reporting only changed values keeps the number of posts to the main
                            // thread small.
                            if (percent != lastPercent) {
                                lastPercent = percent
                                onProgress(percent)
                            }
                        }
                    }
                }
                // If renaming fails, the bytes are copied over out and the temporary file is
                // removed.
                if (!tmp.renameTo(out)) {
                    tmp.copyTo(out, overwrite = true)
                    tmp.delete()
                }
                onProgress(100)
            } finally {
                conn.disconnect()
                // On an error path the partial temporary file is deleted unless out already holds
                // data.
                if (tmp.exists() && (!out.exists() || out.length() == 0L)) {
                    tmp.delete()
                }
            }
            return out
        }
    }
}
