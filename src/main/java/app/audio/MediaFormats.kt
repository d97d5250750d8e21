package app.audio

import android.media.MediaExtractor
import android.media.MediaFormat
import java.util.concurrent.atomic.AtomicLong

/** Track lookup and defaulted reads of a [MediaFormat]. */
object MediaFormats {

    /** Index of the first track whose MIME type starts with [mimePrefix] ("audio/", "video/"), or -1. */
    fun findTrack(extractor: MediaExtractor, mimePrefix: String): Int {
        for (i in 0 until extractor.trackCount) {
            val mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME) ?: continue
            if (mime.startsWith(mimePrefix)) return i
        }
        return -1
    }

    fun getInt(format: MediaFormat, key: String, default: Int): Int =
        if (format.containsKey(key)) format.getInteger(key) else default
}

/** Codec helpers for the video side, sharing the track lookup. */
object AudioCodecUtils {

    fun findTrackIndex(extractor: MediaExtractor, mimePrefix: String): Int = MediaFormats.findTrack(extractor, mimePrefix)
}

/**
 * Latest output times (ms) of the audio and video encoders of one transcode, so the faster side
 * can wait; [Long.MIN_VALUE] until a side has output.
 */
class AvSyncer {
    val videoTime = AtomicLong(Long.MIN_VALUE)
    val audioTime = AtomicLong(Long.MIN_VALUE)
}

/**
 * State of the linear-interpolation resampler in [AudioTranscoder], kept across PCM buffers: the
 * input format, the last frame of the previous buffer and the fractional read position.
 */
class PcmConverter {
    var inputRate: Int = 44100
    var inputChannels: Int = 2
    var previousFrame: ShortArray? = null
    var phase: Double = 0.0
}
