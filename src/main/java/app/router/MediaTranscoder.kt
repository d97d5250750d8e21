package app.router

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.CompressQuality
import io.trtc.tuikit.albumpickercore.api.AlbumPickerMediaProcessListener
import io.trtc.tuikit.albumpickercore.api.AlbumPickerMediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Turns one picked entry into a file in the app cache: an edited picture is saved as JPEG, a large
 * picture is scaled down when [LARGE_IMAGE_COMPRESS] asks for it, other pictures are copied as they
 * are, and videos go through [VideoProcessor]. The entry's mediaPath then points at that file.
 */
class MediaTranscoder(private val context: Context, private val maxFileSizeMB: Int = 0) {

    suspend fun processMedia(
        media: AlbumMediaModel,
        quality: CompressQuality,
        largeImageBehavior: Int,
        listener: AlbumPickerMediaProcessListener,
    ) {
        if (media.mediaType == AlbumPickerMediaType.VIDEO) {
            VideoProcessor(context).processVideo(media, quality, maxFileSizeMB, listener)
            return
        }
        val path = withContext(Dispatchers.IO) { prepareImage(media, largeImageBehavior) }
        withContext(Dispatchers.Main) {
            if (path == null) {
                listener.onError(media.path, "Failed to prepare image")
            } else {
                media.mediaPath = path
                listener.onMediaPrepared(media)
            }
        }
    }

    private fun prepareImage(media: AlbumMediaModel, largeImageBehavior: Int): String? {
        media.editedBitmap?.let { edited ->
            media.origin = false
            return AlbumPickerFileUtils.saveThumbnail(edited, media.mediaName, context, JPEG_QUALITY, "_edited.jpg")
        }
        if (largeImageBehavior == LARGE_IMAGE_COMPRESS) {
            scaledDown(media)?.let { bitmap ->
                media.origin = false
                return AlbumPickerFileUtils.saveThumbnail(bitmap, media.mediaName, context, JPEG_QUALITY, "_compressed.jpg")
                    .also { bitmap.recycle() }
            }
        }
        media.origin = true
        return AlbumPickerFileUtils.copyToCacheFile(media.uri, media.mediaName, context)?.absolutePath
    }

    /** The picture halved until its long side is at most [MAX_IMAGE_SIDE], or null when it already is. */
    private fun scaledDown(media: AlbumMediaModel): Bitmap? = try {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(media.uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_IMAGE_SIDE) sample *= 2
        if (sample == 1) null else context.contentResolver.openInputStream(media.uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        }
    } catch (e: Exception) {
        Log.w("AlbumPicker", "scaledDown failed: ${e.message}")
        null
    }

    companion object {
        /** largeImageBehavior: keep every picture as it is. */
        const val LARGE_IMAGE_KEEP = 0
        /** largeImageBehavior: scale pictures whose long side exceeds [MAX_IMAGE_SIDE]. */
        const val LARGE_IMAGE_COMPRESS = 1
        private const val MAX_IMAGE_SIDE = 4096
        private const val JPEG_QUALITY = 90
    }
}
