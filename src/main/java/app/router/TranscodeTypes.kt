package app.router

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

/** Which track an encoded sample belongs to. */
enum class TrackKind {
    AUDIO,
    VIDEO,
}

/** One encoded sample on its way to the muxer, or [END_OF_STREAM]. */
class EncodedSample(
    val data: ByteBuffer,
    val info: MediaCodec.BufferInfo,
    val isEndOfStream: Boolean,
    val kind: TrackKind = TrackKind.AUDIO,
    val timeMs: Long = 0L,
) {
    companion object {
        /** Sent once an encoder has given its last sample. */
        val END_OF_STREAM = EncodedSample(ByteBuffer.allocate(0), MediaCodec.BufferInfo(), true)
    }
}

/** Output of a track encoder. */
interface TranscodeListener {
    fun onFormatChanged(format: MediaFormat)

    fun onSample(sample: EncodedSample)

    fun onError(message: String)
}

/** Target of a video transcode: [resolution] of the short side in pixels, [bitRate] of the video in bps. */
data class TranscodeConfig(val resolution: Int, val bitRate: Int)
