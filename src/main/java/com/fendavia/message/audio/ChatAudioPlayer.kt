/*
 * Plays one local voice file at a time through a single shared MediaPlayer, routed to the speaker.
 * Starting a new clip drops the previous one without reporting it. Each clip reports at most once
 * through its Callback: true on natural completion, and false on setup failure or stop(notify =
 * true).
 */
package com.fendavia.message.audio

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer

import com.fendavia.core.utils.LogUtils

/**
 * 单实例语音播放，同一时刻只播放一条。
 */
object ChatAudioPlayer {
    private const val TAG = "TencentIM"

    fun interface Callback {
        fun onCompletion(success: Boolean)
    }

    private var player: MediaPlayer? = null
    private var callback: Callback? = null
    private var playingPath: String? = null

    val isPlaying: Boolean get() = player?.isPlaying == true
    fun currentPath(): String? = playingPath

    fun start(context: Context, path: String, callback: Callback) {
        LogUtils.i("语音播放开始 path=$path", TAG)
        // Passing false releases the previous player and discards its callback without invoking
        // it.
        stop(false)
        this.callback = callback
        playingPath = path
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        @Suppress("DEPRECATION")
        audioManager?.mode = AudioManager.MODE_NORMAL
        @Suppress("DEPRECATION")
        audioManager?.isSpeakerphoneOn = true
        try {
            // The player is stored before setup so that, if setDataSource or prepare throws, the
            // catch block can still release it.
            player = MediaPlayer().also { player = it }.apply {
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                setDataSource(path)
                setOnCompletionListener {
                    stopInternal()
                    onCompleted(true)
                }
                prepare()
                start()
            }
        } catch (e: Exception) {
            LogUtils.e("语音播放失败 path=$path ${e.message}", e, TAG)
            stopInternal()
            onCompleted(false)
        }
    }

    fun stop(notify: Boolean = true) {
        stopInternal()
        if (notify) onCompleted(false) else {
            callback = null
            playingPath = null
        }
    }

    private fun stopInternal() {
        try {
            player?.release()
        } catch (_: Exception) {
        }
        player = null
    }

    /**
     * State is cleared before invoking the callback, so a callback that calls start again keeps
     * its new callback and path.
     */
    private fun onCompleted(success: Boolean) {
        val cb = callback
        callback = null
        playingPath = null
        cb?.onCompletion(success)
    }
}
