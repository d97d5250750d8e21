/*
 * Prepares a picked video for the app: it fills in a missing duration, saves a first-frame
 * thumbnail, then either transcodes the video into the cache folder or copies the original there.
 * processVideo drives the whole flow. needCompress and evaluateCompressNeed decide whether
 * transcoding is worth doing, and copyToCache is the shared fallback. The listener hears
 * onMediaPrepared once after the thumbnail and once more when the final mediaPath is set, all on
 * the main thread. Progress updates are posted through the shared main-thread handler.
 */
package app.router

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.audio.AudioCodecUtils
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.AlbumPickerMediaProcessListener
import io.trtc.tuikit.albumpickercore.api.CompressQuality
import java.io.File
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 视频处理器，负责视频缩略图获取、转码压缩、复制缓存等所有视频相关操作
 */
class VideoProcessor(private val context: Context) {

    companion object {
        /**
         * One handler shared by all instances; transcoder progress callbacks are plain functions,
         * so they cannot switch context and are posted here instead.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    /**
     * 视频处理入口
     *
     * 处理流程：
     * 1. 视频时长无效时重新获取
     * 2. 生成缩略图（始终执行）
     * 3. 若未指定压缩质量，直接复制到缓存目录
     * 4. 若指定了压缩质量，计算目标参数并判断是否需要转码
     * 5. 需要转码 -> 转码 -> 成功则替换 mediaPath；失败则降级复制到缓存
     *
     * 目标参数：
     * - 由压缩质量决定分辨率和码率
     * - 指定了最大文件大小时，按时长反推可用码率，低于质量码率则改用该码率并相应降低分辨率
     *
     * 智能压缩判断逻辑：
     * - 无视频轨道：不转码
     * - 格式不是 video/mp4：需要转码
     * - 码率判断：targetBitrate * 1.2 < currentBitrate 才需要压缩
     * - 文件大小判断：fileSize > maxSize 才需要压缩
     * - 两者取 OR 逻辑，满足任一即压缩
     * - 判断过程出错时按需要压缩处理
     */
    suspend fun processVideo(
        model: AlbumMediaModel,
        compressQuality: CompressQuality?,
        maxFileSize: Int,
        listener: AlbumPickerMediaProcessListener?
    ) {
        Log.i("AlbumPicker", "Video processing started: name=${model.mediaName}, duration = ${model.duration}")

        // 视频时长无效时尝试从媒体元数据重新获取
        if (model.duration <= 0) {
            // Duration is in milliseconds; a failed lookup leaves it at 0, which later skips the
            // max-size bitrate cap.
            model.duration = retrieveVideoDuration(model.uri)
            Log.i("AlbumPicker", "Video duration updated: name=${model.mediaName}, duration=${model.duration}")
        }

        // 提取视频缩略图（始终执行）
        val thumbnail = AlbumPickerFileUtils.decodeVideoFrame(context, model.uri, 0)
        if (thumbnail != null) {
            val thumbPath = AlbumPickerFileUtils.saveThumbnail(thumbnail, model.mediaName, context, 90, "_thumb.jpg")
            model.videoThumbnailPath = thumbPath
            // The bitmap is no longer needed once it is saved to disk, so it is freed right away.
            thumbnail.recycle()
        } else {
            model.videoThumbnailPath = null
        }

        // 通知缩略图生成完成（媒体路径仍为原始 URI）
        withContext(Dispatchers.Main) {
            // The model still points at the original URI here; the final path arrives in a later
            // onMediaPrepared call.
            listener?.onMediaPrepared(model)
        }

        // 无压缩质量参数 -> 直接复制到沙盒
        if (compressQuality == null) {
            Log.i("AlbumPicker", "No compress quality provided, fallback to copy: ${model.mediaName}")
            copyToCache(model, listener)
            return
        }

        // ① 根据压缩质量确定目标分辨率和码率
        val duration = model.duration
        var config = when (compressQuality) {
            CompressQuality.STANDARD -> TranscodeConfig(720, 1200000)
            CompressQuality.HIGH -> TranscodeConfig(1080, 2500000)
        }
        // 限制了最大文件大小时，按时长反推可用码率（扣除音频码率并预留余量）
        if (maxFileSize > 0 && duration > 0) {
            // Bits allowed per second, minus 64 kbps of audio, with 20% kept in reserve and
            // floored at 0. Example: 10 MB over 60000 ms gives 83,886,080 / 60 ≈ 1,398,101, then
            // minus 64000 and times 0.8 ≈ 1,067,281 bps.
            val maxBitRate = maxOf((maxFileSize * 1024L * 1024L * 8L / (duration / 1000.0) - 64000.0) * 0.8, 0.0)
            if (maxBitRate < config.bitRate) {
                // Smaller bitrates get smaller frames; the 1,067,281 bps example falls in the 720
                // band for either quality.
                val resolution = if (maxBitRate < 600000.0) 360 else if (maxBitRate < 1200000.0) 720 else 1080
                config = TranscodeConfig(resolution, maxBitRate.toInt())
            }
        }

        // ② 格式、码率 + 文件大小判断
        if (!needCompress(model.uri, config, maxFileSize)) {
            Log.i("AlbumPicker", "Video transcoding not needed, fallback to copy: ${model.mediaName}")
            copyToCache(model, listener)
            return
        }

        // 执行转码
        val transcoder = VideoTranscoder(context)
        val parent = File(context.cacheDir, "album_picker_cache")
        if (!parent.exists()) {
            parent.mkdirs()
        }
        val now = Date()
        // A name with no dot stays whole; a name like ".mp4" becomes empty and falls back to
        // "media".
        val base = model.mediaName.substringBeforeLast(".").ifEmpty { "media" }
        // The timestamp and random UUID keep repeated picks of the same file from overwriting each
        // other.
        val name = "${AlbumPickerFileUtils.formatter.format(now)}_${base}_${UUID.randomUUID()}"
        val media = File(parent, "$name.mp4")

        // Suspends until onComplete; it must fire exactly once, because resuming a continuation a
        // second time throws IllegalStateException.
        val result = suspendCoroutine<VideoTranscoder.CompressResult> { cont ->
            transcoder.transcode(model.uri, media, config, object : VideoTranscoder.TranscodeListener {
                override fun onProgress(progress: Int) {
                    mainHandler.post { listener?.onProgress(model, progress) }
                }
                override fun onComplete(result: VideoTranscoder.CompressResult) {
                    cont.resume(result)
                }
            })
        }
        if (result.success) {
            // 转码成功 -> mediaPath 指向转码输出
            model.mediaPath = result.result.absolutePath
            // The false flag marks transcoded output, while copyToCache sets it to true for an
            // unchanged copy.
            model.origin = false
            Log.i("AlbumPicker", "Video compress succeeded: outputPath=${model.mediaPath}, name=${model.mediaName}")
            withContext(Dispatchers.Main) {
                listener?.onMediaPrepared(model)
            }
        } else {
            // 转码失败 -> 降级为复制到 App 沙盒
            Log.w("AlbumPicker", "Video compress failed: ${result.errorMessage}, fallback to copy, name=${model.mediaName}")
            // 清理未完成的转码文件
            val dir = File(context.cacheDir, "album_picker_cache")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // Only files under the cache folder are deleted, so a partial output is removed before
            // the fallback copy.
            if (media.absolutePath.startsWith(dir.absolutePath)) {
                media.delete()
            }
            copyToCache(model, listener)
        }

        Log.i("AlbumPicker", "Video processing completed: name=${model.mediaName}")
    }

    /**
     * 复制视频到缓存目录。
     * 用于不需要转码、或转码失败时的降级处理。
     * 成功后 mediaPath 被替换为缓存文件路径。
     */
    private suspend fun copyToCache(model: AlbumMediaModel, listener: AlbumPickerMediaProcessListener?) {
        // A null result means the copy failed; the model then keeps its earlier mediaPath.
        val cacheFile = AlbumPickerFileUtils.copyToCacheFile(model.uri, model.mediaName, context)
        if (cacheFile == null) {
            Log.e("AlbumPicker", "Copy media to cache failed, name=${model.mediaName}")
            // The error is reported with model.path, and no further onMediaPrepared follows.
            withContext(Dispatchers.Main) { listener?.onError(model.path, "Failed to copy media to cache") }
            return
        }
        model.mediaPath = cacheFile.absolutePath
        model.origin = true
        withContext(Dispatchers.Main) { listener?.onMediaPrepared(model) }
    }

    /**
     * 判断视频是否需要压缩转码
     *
     * - 无视频轨道：不需要
     * - 非 video/mp4 格式：需要
     * - 其余按码率和文件大小评估
     */
    private fun needCompress(uri: android.net.Uri, config: TranscodeConfig, maxFileSize: Int): Boolean {
        var extractor: MediaExtractor? = null
        return try {
            extractor = android.media.MediaExtractor()
            extractor.setDataSource(context, uri, null)
            // A negative index means no track MIME starts with "video/", so there is nothing to
            // transcode.
            val videoIndex = AudioCodecUtils.findTrackIndex(extractor, "video/")
            if (videoIndex < 0) {
                Log.i("AlbumPicker", "No video track found, skip transcoding")
                false
            } else {
                // The MIME type comes from the content resolver; an unknown type becomes empty,
                // does not equal "video/mp4", and so forces a transcode.
                val format = context.contentResolver.getType(uri) ?: ""
                if (format != "video/mp4") {
                    Log.i("AlbumPicker", "Format conversion needed: mime=$format")
                    true
                } else {
                    evaluateCompressNeed(extractor, videoIndex, uri, config, maxFileSize)
                }
            }
        } catch (e: Throwable) {
            // 无法判断时保守判定需要压缩
            Log.w("AlbumPicker", "needCompress check failed: ${e.message}")
            true
        } finally {
            // Release runs on every path, and any failure during release is ignored so it cannot
            // replace the result.
            try { extractor?.release() } catch (_: Throwable) {}
        }
    }

    /**
     * 按码率和文件大小评估是否需要压缩
     *
     * 判断条件（OR）：
     * - 码率：targetBitrate * 1.2 < currentBitrate
     * - 文件大小：fileSize > maxFileSize (MB)
     */
    private fun evaluateCompressNeed(
        extractor: MediaExtractor,
        trackIndex: Int,
        uri: Uri,
        config: TranscodeConfig,
        maxFileSize: Int
    ): Boolean {
        val format = extractor.getTrackFormat(trackIndex)
        // Track duration is in microseconds; when it is missing the value is 0, which turns off
        // the bitrate test.
        val durationUs = if (format.containsKey(android.media.MediaFormat.KEY_DURATION))
            format.getLong(android.media.MediaFormat.KEY_DURATION) else 0L
        val durationMs = durationUs / 1000

        // 获取文件大小
        val fileSize = try {
            // The size comes from the file descriptor; a null descriptor or an exception yields 0,
            // which turns off both tests.
            context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
                pfd.statSize
            } ?: 0L
        } catch (_: Throwable) {
            0L
        }

        // Average bits per second over the whole file. Example: 52,428,800 bytes over 60,000 ms
        // gives 8 × 52,428,800 × 1000 / 60,000 ≈ 6,990,506 bps.
        val bitrate = if (durationMs > 0 && fileSize > 0) (8L * fileSize * 1000 / durationMs).toInt() else 0

        // 目标码率加上音频码率
        val targetBitrate = config.bitRate + 64000
        // Example for STANDARD: (1,200,000 + 64,000) × 1.2 = 1,516,800 bps, which is below
        // 6,990,506, so compression is needed. The 20% margin keeps files that are only slightly
        // over the target from being re-encoded.
        val exceedsBitRate = bitrate > 0 && targetBitrate * 1.2 < bitrate
        // maxFileSize is in megabytes of 1024 × 1024 bytes, and 0 or less means no size limit.
        val exceedsFileSize = maxFileSize > 0 && fileSize > maxFileSize * 1024L * 1024L
        val needCompress = exceedsBitRate || exceedsFileSize
        Log.i("AlbumPicker", "Evaluate compress need: bitrate=$bitrate, targetBitrate=$targetBitrate, fileSize=${fileSize / 1024}KB, maxFileSize=${maxFileSize}MB → exceedsBitRate=$exceedsBitRate, exceedsFileSize=$exceedsFileSize → needCompress=$needCompress")
        return needCompress
    }

    /**
     * 通过 MediaMetadataRetriever 获取视频时长。
     * 查询失败时返回 0。
     */
    private fun retrieveVideoDuration(uri: android.net.Uri): Int {
        Log.i("AlbumPicker", "retrieveVideoDuration: uri=$uri")
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            // The metadata value is a millisecond string; a missing or non-numeric value gives 0.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
        } catch (e: Throwable) {
            Log.w("AlbumPicker", "retrieveVideoDuration failed: ${e.message}")
            0
        } finally {
            try { retriever.release() } catch (_: Throwable) {}
        }
    }
}
