/*
 * Records microphone audio as AAC in an MPEG-4 file under the cache directory, one recording at a
 * time, and reports the outcome through a Callback. start arms a main-thread Handler timer that
 * stops the recording 200 ms before the 60 s limit. It also polls amplitude every 100 ms. stop,
 * cancel and that timer all end in stopInternal, which clears the Handler and all state. It then
 * fires exactly one of onCanceled, onFailed or onFinished. durationOf separately reads the length
 * of a finished file.
 */
package com.fendavia.message.audio

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper

import com.fendavia.core.utils.LogUtils

import java.io.File

import kotlin.math.log10

/**
 * 语音录制，输出 M4A。
 */
object ChatAudioRecorder {
    private const val TAG = "TencentIM"
    /** 录音上限（ms），自动结束提前 200ms 触发 */
    private const val MAX_DURATION_MS = 60_000
    private const val MIN_DURATION_MS = 1000
    private const val AMPLITUDE_PERIOD_MS = 100L
    private const val MAGIC_NUMBER = 500

    interface Callback {
        fun onStarted()
        fun onVoiceDb(db: Double) {}
        fun onCanceled()
        fun onFinished(outputPath: String)
        fun onFailed(message: String?)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var recorder: MediaRecorder? = null
    private var callback: Callback? = null
    private var outputPath: String? = null
    /**
     * This flag is true from a successful start until stopInternal runs, and it gates both the
     * amplitude polling loop and the auto-stop timer.
     */
    private var recording = false

    fun isRecording(): Boolean = recording

    fun start(context: Context, callback: Callback) {
        if (recording) return
        // Each recording gets a new file named by the current milliseconds; a failed start or a
        // cancel deletes it.
        val dir = File(context.cacheDir, "chat_record").apply { mkdirs() }
        val path = File(dir, "${System.currentTimeMillis()}.m4a").absolutePath
        this.callback = callback
        this.outputPath = path
        recording = true
        LogUtils.i("录音开始 path=$path", TAG)
        try {
            val r = MediaRecorder()
            recorder = r
            r.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setOutputFile(path)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                prepare()
                start()
            }
            // Drops any leftover timer or polling messages from an earlier recording before arming
            // the new limit timer.
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.postDelayed({
                if (recording) stopInternal(finished = true, autoLimit = true)
            }, (MAX_DURATION_MS - 200).toLong())
            callback.onStarted()
            pollAmplitude()
        } catch (e: Exception) {
            LogUtils.e("录音启动失败 ${e.message}", e, TAG)
            recording = false
            // On failure the state is reset and the partial file deleted, so a later start is not
            // blocked by the recording check.
            runCatching { recorder?.release() }
            recorder = null
            deleteQuietly(path)
            callback.onFailed(e.message)
            this.callback = null
            outputPath = null
        }
    }

    /** 结束录音并回调录音文件 */
    fun stop() = stopInternal(finished = true, autoLimit = false)

    fun cancel() = stopInternal(finished = false, autoLimit = false)

    /** 读取录音文件时长（ms）：不足 [MIN_DURATION_MS] 返回 0，否则加 [MAGIC_NUMBER] */
    fun durationOf(path: String): Int {
        if (path.isBlank()) return 0
        var raw = 0
        try {
            val mp = MediaPlayer()
            val d = try {
                mp.setDataSource(path)
                mp.prepare()
                mp.duration
            } finally {
                mp.release()
            }
            // For example, 800 ms yields 0 and 1500 ms yields 2000; any read error also leaves 0.
            raw = if (d < MIN_DURATION_MS) 0 else d + MAGIC_NUMBER
        } catch (_: Exception) {
        }
        return raw.coerceAtLeast(0)
    }

    private fun stopInternal(finished: Boolean, autoLimit: Boolean) {
        // Once a recording has ended, later calls return here, so only the first of stop, cancel
        // or the timer reports an outcome.
        if (!recording && recorder == null) return
        mainHandler.removeCallbacksAndMessages(null)
        val path = outputPath
        val cb = callback
        // An exception from stop or release is only logged; the file check below still decides
        // between onFailed and onFinished.
        try {
            recorder?.apply {
                try {
                    stop()
                } finally {
                    release()
                }
            }
        } catch (e: Exception) {
            LogUtils.w("录音停止异常 ${e.message}", TAG)
        }
        recorder = null
        recording = false
        outputPath = null
        // State is cleared before the callback runs, so a callback may start a new recording.
        callback = null
        when {
            !finished -> {
                LogUtils.i("录音取消 path=$path", TAG)
                deleteQuietly(path)
                cb?.onCanceled()
            }
            path.isNullOrBlank() || !File(path).isFile -> {
                LogUtils.w("录音结束但文件不存在 path=$path autoLimit=$autoLimit", TAG)
                cb?.onFailed("audio file missing")
            }
            else -> {
                if (autoLimit) LogUtils.i("录音达到上限 path=$path", TAG)
                cb?.onFinished(path)
            }
        }
    }

    private fun pollAmplitude() {
        if (!recording) return
        val db = try {
            val amp = recorder?.maxAmplitude?.toDouble() ?: 0.0
            // Converts peak amplitude to decibels; for example, 1000 gives 60, and values of 1 or
            // less give 0.
            if (amp > 1.0) 20 * log10(amp) else 0.0
        } catch (_: Exception) {
            0.0
        }
        callback?.onVoiceDb(db)
        // The poll reschedules itself, and the loop ends once recording is false or stopInternal
        // clears the Handler.
        mainHandler.postDelayed({ pollAmplitude() }, AMPLITUDE_PERIOD_MS)
    }

    private fun deleteQuietly(path: String?) {
        if (path.isNullOrBlank()) return
        runCatching { File(path).delete() }
    }
}
