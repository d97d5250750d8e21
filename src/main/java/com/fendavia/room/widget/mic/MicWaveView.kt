/*
 * Image view that shows an animated wave while the bound user is speaking and stays GONE
 * otherwise. Each onVolume call either starts or extends playback, or pauses it. While playing, a
 * runnable posted every second stops the wave once no loud volume has arrived for more than five
 * seconds. isPlaying is the shared state that play, pause, the checker and setImageDrawable all
 * read.
 */
package com.fendavia.room.widget.mic

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.fendavia.ui.utils.GlideUtils

class MicWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private companion object {
        const val DEFAULT_WAVE_ASSET = "file:///android_asset/mic_wave_default.webp"
        /**
         * Only a volume strictly above 10 counts as loud; exactly 10 pauses.
         */
        const val VOLUME_THRESHOLD = 10
        const val STOP_CHECK_INTERVAL_MS = 1_000L
        const val SILENT_TIMEOUT_MS = 5_000L
    }

    private var userId: Long? = null
    private var muted = false
    private var isPlaying = false
    private var lastLoudAt = 0L

    private val stopChecker = object : Runnable {
        override fun run() {
            if (!isPlaying) return
            // If the last loud volume came at t=0, the check at 5s sees 5000, which is not more
            // than 5000, so it continues; the check at 6s pauses.
            if (System.currentTimeMillis() - lastLoudAt > SILENT_TIMEOUT_MS) {
                pause()
            } else {
                postDelayed(this, STOP_CHECK_INTERVAL_MS)
            }
        }
    }

    init {
        visibility = GONE
    }

    fun bindUser(userId: Long?, muted: Boolean = false) {
        val userChanged = this.userId != userId
        this.userId = userId
        this.muted = muted
        // A change of user, or muting, stops the wave; rebinding the same unmuted user leaves it
        // running.
        if (userChanged || muted) pause()
    }

    fun onVolume(volume: Int) {
        if (userId == null || muted) return
        if (volume > VOLUME_THRESHOLD) play() else pause()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Stops a drawable that is set while idle so it does not animate by itself.
        if (drawable is Animatable && !isPlaying) drawable.stop()
    }

    override fun onDetachedFromWindow() {
        pause()
        super.onDetachedFromWindow()
    }

    private fun play() {
        // The timestamp is refreshed even while already playing, which extends the silence window.
        lastLoudAt = System.currentTimeMillis()
        if (isPlaying) return
        isPlaying = true
        visibility = VISIBLE
        val currentDrawable = drawable
        when {
            currentDrawable is Animatable -> currentDrawable.start()
            // A null drawable loads the default asset; any other non-animatable drawable is shown
            // as it is.
            currentDrawable == null -> loadDefaultWave()
        }
        // Removing before posting keeps at most one checker pending.
        removeCallbacks(stopChecker)
        postDelayed(stopChecker, STOP_CHECK_INTERVAL_MS)
    }

    private fun pause() {
        // Pending checks are cleared even when not playing.
        removeCallbacks(stopChecker)
        if (!isPlaying) return
        isPlaying = false
        (drawable as? Animatable)?.stop()
        visibility = GONE
    }

    private fun loadDefaultWave() {
        GlideUtils.load(context, DEFAULT_WAVE_ASSET, this, placeholder = 0)
    }
}
