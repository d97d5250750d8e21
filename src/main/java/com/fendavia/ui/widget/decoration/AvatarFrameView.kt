/*
 * Shows a circular avatar with a decoration frame on top of it. The frame can be a still image, an
 * SVGA animation, an MP4 played by the EVA player or a PAG animation, chosen by classifying the
 * frame URL. bind stores its inputs and loads the avatar at once, but the frame is only rendered
 * while the view tree's lifecycle owner is at least STARTED. Attach and onStart render the frame,
 * and stop, detach and destroy tear it down. Each render begins with clearFrame, which bumps
 * requestVersion; coroutines and callbacks capture the version and check it with isCurrent, so
 * results from an older request are dropped. Player views are created lazily inside playerHost and
 * reused, and MP4 and PAG sources are first downloaded into a cache directory.
 */
package com.fendavia.ui.widget.decoration

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.fendavia.core.anim.AnimationCallback
import com.fendavia.core.anim.EnumAnimationType
import com.fendavia.core.anim.SvgaUtils
import com.fendavia.core.image.ImageUrlRegistry
import com.fendavia.ui.databinding.ViewAvatarFrameBinding
import com.fendavia.ui.utils.GlideUtils
import com.opensource.svgaplayer.SVGAImageView
import com.yy.yyeva.EvaAnimConfig
import com.yy.yyeva.file.EvaFileContainer
import com.yy.yyeva.inter.IEvaAnimListener
import com.yy.yyeva.util.ScaleType
import com.yy.yyeva.view.EvaAnimViewV3
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.libpag.PAGFile
import org.libpag.PAGView

class AvatarFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), DefaultLifecycleObserver {

    private val binding = ViewAvatarFrameBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Only loadJob is cancelled in this class, not the scope, so later renders can keep launching
     * on it; Main.immediate runs the launched code on the main thread without an extra dispatch
     * when already there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Set on attach and cleared on detach or destroy; while it is null, isCurrent is false and
     * bind does not render the frame.
     */
    private var lifecycleOwner: LifecycleOwner? = null
    private var loadJob: Job? = null
    // Bumped on every clear so that late async results for an older request are ignored.
    private var requestVersion = 0

    private var avatarUrl: String? = null
    private var animationUrl: String? = null
    private var imageUrl: String? = null
    private var staticOnly: Boolean = false
    private var avatarOverridePx: Int = 0
    private var svgaFrame: SVGAImageView? = null
    private var mp4Frame: EvaAnimViewV3? = null
    private var pagFrame: PAGView? = null

    fun bind(
        avatarUrl: String?,
        animationUrl: String?,
        imageUrl: String? = null,
        staticOnly: Boolean = false,
        avatarOverridePx: Int = 0,
    ) {
        // Returns early when all five arguments match the stored ones, so binding the same data
        // again does not reload the avatar or restart a playing frame.
        val sameInput = this.avatarUrl == avatarUrl &&
            this.animationUrl == animationUrl &&
            this.imageUrl == imageUrl &&
            this.staticOnly == staticOnly &&
            this.avatarOverridePx == avatarOverridePx
        if (sameInput) return

        this.avatarUrl = avatarUrl
        this.animationUrl = animationUrl
        this.imageUrl = imageUrl
        this.staticOnly = staticOnly
        this.avatarOverridePx = avatarOverridePx
        // The avatar loads whatever the lifecycle state is; only the frame waits for STARTED.
        GlideUtils.load(context, avatarUrl, binding.ivAvatar, isCircle = true, overridePx = avatarOverridePx)

        // When not yet started, the stored fields are rendered later by onAttachedToWindow or
        // onStart.
        if (lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true) {
            renderFrame()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // addObserver replays lifecycle events up to the current state, so onStart may already
        // render here; renderFrame begins with clearFrame, so a repeat call just replaces the
        // earlier request.
        lifecycleOwner = findViewTreeLifecycleOwner()?.also { owner ->
            owner.lifecycle.addObserver(this)
        }
        if (lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true) {
            renderFrame()
        }
    }

    override fun onDetachedFromWindow() {
        // Unregistering before clearFrame keeps later lifecycle events from rendering into a
        // detached view.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = null
        clearFrame()
        super.onDetachedFromWindow()
    }

    override fun onStart(owner: LifecycleOwner) {
        renderFrame()
    }

    override fun onStop(owner: LifecycleOwner) {
        clearFrame()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        clearFrame()
        owner.lifecycle.removeObserver(this)
        lifecycleOwner = null
    }

    private fun renderFrame() {
        clearFrame()
        // Blank or whitespace-only URLs count as absent.
        val animationTarget = animationUrl?.trim()?.takeIf { it.isNotEmpty() }
        val imageTarget = imageUrl?.trim()?.takeIf { it.isNotEmpty() }
        // Captured after clearFrame has bumped the counter, so this is the version for the request
        // started below.
        val version = requestVersion

        // In static mode the player views are removed. The image URL wins, and the animation URL
        // is used only when fromUrl does not classify it as an animation type. For example, with
        // no image URL and an animation URL classified as SVGA, the frame stays hidden.
        if (staticOnly) {
            releasePlayers()
            val stillTarget = imageTarget ?: animationTarget?.takeIf {
                EnumAnimationType.fromUrl(it) == null
            }
            if (stillTarget != null) {
                loadStillFirstFrame(stillTarget, version)
            } else {
                binding.ivFrame.visibility = View.GONE
            }
            return
        }

        // Outside static mode the animation URL is preferred; when both are absent the frame stays
        // cleared.
        val target = animationTarget ?: imageTarget ?: return

        when (EnumAnimationType.fromUrl(target)) {
            null -> {
                releasePlayers()
                // The image URL becomes a fallback only when it differs from the target. For
                // example, if the animation URL is a still that fails, the image URL is tried
                // once.
                val fallback = imageTarget?.takeIf { it != target }
                loadStill(target, version, fallbackUrl = fallback)
            }
            // The registry result is used when it is non-null, otherwise the raw target.
            EnumAnimationType.SVGA -> playSvga(ImageUrlRegistry.resolveUrl(target) ?: target, version)
            EnumAnimationType.MP4 -> playMp4(ImageUrlRegistry.resolveUrl(target) ?: target, version)
            EnumAnimationType.PAG -> playPag(ImageUrlRegistry.resolveUrl(target) ?: target, version)
        }
    }

    private fun loadStill(target: String, version: Int, fallbackUrl: String?) {
        binding.ivFrame.visibility = View.VISIBLE
        GlideUtils.load(
            context,
            target,
            binding.ivFrame,
            0,
            skipMemoryCache = true,
            onFailed = {
                if (fallbackUrl != null && isCurrent(version)) {
                    // The retry passes a null fallback, so at most one extra attempt is made, and
                    // only while the request is still current.
                    loadStill(fallbackUrl, version, fallbackUrl = null)
                }
            },
        )
    }

    private fun loadStillFirstFrame(target: String, version: Int) {
        binding.ivFrame.visibility = View.VISIBLE
        // The trailing callback hides ivFrame only if no newer request has started.
        GlideUtils.loadFirstFrame(context, target, binding.ivFrame, 0) {
            if (isCurrent(version)) {
                binding.ivFrame.visibility = View.GONE
            }
        }
    }

    private fun playSvga(target: String, version: Int) {
        loadJob = scope.launch {
            // The view is created hidden; only the failure callback below changes its visibility
            // here.
            val view = obtainSvgaFrame()
            SvgaUtils.playFromUrl(
                view,
                target,
                true,
                object : AnimationCallback {
                    override fun onLoadCompleteInUI() {}
                    override fun onFinishedInUI() {}
                    override fun onFailureInUI() {
                        if (isCurrent(version)) view.visibility = View.GONE
                    }
                },
            )
        }
    }

    private fun playMp4(target: String, version: Int) {
        loadJob = scope.launch {
            // A failed download leaves the frame hidden, with no further attempt.
            val file = download(target, ".mp4") ?: return@launch
            // Checked after the suspending download, because clearFrame may have started a newer
            // request meanwhile.
            if (!isCurrent(version)) return@launch
            val view = obtainMp4Frame()
            view.visibility = View.VISIBLE
            view.setVideoMode(5)
            view.setLoop(true)
            view.setAnimListener(object : IEvaAnimListener {
                override fun onVideoConfigReady(config: EvaAnimConfig): Boolean = true
                override fun onVideoStart(isRestart: Boolean) {}
                override fun onVideoRestart() {}
                override fun onVideoRender(frameIndex: Int, config: EvaAnimConfig?) {}
                override fun onVideoComplete(lastFrame: Boolean) {}
                override fun onVideoDestroy() {}
                override fun onFailed(errorType: Int, errorMsg: String?) {
                    // Posting moves the version check and visibility change onto the view's
                    // message queue.
                    view.post { if (isCurrent(version)) view.visibility = View.GONE }
                }
            })
            view.startPlay(EvaFileContainer(file), false)
        }
    }

    private fun playPag(target: String, version: Int) {
        loadJob = scope.launch {
            val file = download(target, ".pag") ?: return@launch
            // Parsing runs on the Default dispatcher; a null composition shows nothing.
            val composition = withContext(Dispatchers.Default) {
                PAGFile.Load(file.path)
            } ?: return@launch
            if (!isCurrent(version)) return@launch
            val view = obtainPagFrame()
            view.setComposition(composition)
            view.setRepeatCount(PAG_REPEAT_INFINITE)
            view.visibility = View.VISIBLE
            view.play()
        }
    }

    // Files are cached by URL hash; a download goes to a temporary file and is moved in place when complete.
    private suspend fun download(target: String, extension: String): File? {
        return withContext(Dispatchers.IO) {
            val directory = File(context.cacheDir, FRAME_CACHE_DIR).apply { mkdirs() }
            // The name is the URL's hash code as unsigned hex; for example, a hash of -1 becomes
            // ffffffff, giving ffffffff.mp4.
            val output = File(directory, "${target.hashCode().toUInt().toString(16)}$extension")
            // A non-empty cached file is returned without any network access.
            if (output.isFile && output.length() > 0L) return@withContext output
            // The random suffix gives each download its own temporary file, so two downloads of
            // one URL do not write into the same file.
            val temporary = File(directory, "${output.name}.${UUID.randomUUID()}.download")
            // Any exception, such as a timeout or I/O error, makes the result null. Afterwards the
            // temporary file is deleted in every outcome; after a successful rename it no longer
            // exists, so that delete does nothing.
            runCatching {
                (URL(target).openConnection() as HttpURLConnection).apply {
                    connectTimeout = DOWNLOAD_TIMEOUT_MS
                    readTimeout = DOWNLOAD_TIMEOUT_MS
                }.inputStream.use { input ->
                    temporary.outputStream().use { target ->
                        input.copyTo(target)
                    }
                }
                // An empty body counts as a failure and is not cached.
                if (temporary.length() == 0L) return@runCatching null
                // When renameTo fails, the file is copied over the target instead, and the
                // temporary copy is removed.
                if (!temporary.renameTo(output)) {
                    temporary.copyTo(output, overwrite = true)
                    temporary.delete()
                }
                output
            }.getOrNull().also { temporary.delete() }
        }
    }

    /**
     * Hides the frame and stops every player, but keeps them in playerHost so the next render can
     * reuse them.
     */
    private fun clearFrame() {
        // Incremented first, so any callback still in flight sees a stale version from this point
        // on.
        requestVersion++
        loadJob?.cancel()
        loadJob = null
        GlideUtils.clear(context, binding.ivFrame)
        binding.ivFrame.visibility = View.GONE
        svgaFrame?.let { view ->
            SvgaUtils.clearViewSvgaUrl(view)
            view.visibility = View.GONE
        }
        mp4Frame?.let { view ->
            view.stopPlay()
            view.setAnimListener(null)
            view.visibility = View.GONE
        }
        pagFrame?.let { view ->
            view.stop()
            view.setComposition(null)
            view.visibility = View.GONE
        }
    }

    /**
     * Unlike clearFrame, this detaches the players and drops the references, so the next obtain
     * call builds a fresh view.
     */
    private fun releasePlayers() {
        svgaFrame?.let { view ->
            SvgaUtils.clearViewSvgaUrl(view)
            binding.playerHost.removeView(view)
        }
        svgaFrame = null
        mp4Frame?.let { view ->
            view.stopPlay()
            view.setAnimListener(null)
            binding.playerHost.removeView(view)
        }
        mp4Frame = null
        pagFrame?.let { view ->
            view.stop()
            view.setComposition(null)
            binding.playerHost.removeView(view)
        }
        pagFrame = null
    }

    private fun playerLayoutParams(): LayoutParams {
        return LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    /**
     * Each obtain function creates its player at most once while the field is set, adds it to
     * playerHost hidden, and stores it in its field.
     */
    private fun obtainSvgaFrame(): SVGAImageView {
        return svgaFrame ?: SVGAImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            visibility = View.GONE
            binding.playerHost.addView(this, playerLayoutParams())
            svgaFrame = this
        }
    }

    private fun obtainMp4Frame(): EvaAnimViewV3 {
        return mp4Frame ?: EvaAnimViewV3(context, null, 0).apply {
            setScaleType(ScaleType.FIT_CENTER)
            setMute(true)
            visibility = View.GONE
            binding.playerHost.addView(this, playerLayoutParams())
            mp4Frame = this
        }
    }

    private fun obtainPagFrame(): PAGView {
        return pagFrame ?: PAGView(context).apply {
            setScaleMode(2)
            visibility = View.GONE
            binding.playerHost.addView(this, playerLayoutParams())
            pagFrame = this
        }
    }

    /**
     * Both conditions must hold: the owner is at least STARTED, and no clear has happened since
     * the version was captured. After detach the owner is null, so this returns false.
     */
    private fun isCurrent(version: Int): Boolean {
        return lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true &&
            version == requestVersion
    }

    private companion object {
        /**
         * Used for both the connect and the read timeout, 15 seconds each.
         */
        const val DOWNLOAD_TIMEOUT_MS = 15_000
        const val FRAME_CACHE_DIR = "avatar-frame"
        /**
         * Passed to setRepeatCount; in PAG a repeat count of 0 loops without end.
         */
        const val PAG_REPEAT_INFINITE = 0
    }
}
