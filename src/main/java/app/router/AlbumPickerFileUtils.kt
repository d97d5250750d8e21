package app.router

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** Files of processed picker media, all under the app cache's "album_picker_cache". */
object AlbumPickerFileUtils {

    /** Time stamp that starts every cache file name. */
    val formatter = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)

    private fun cacheDir(context: Context): File =
        File(context.cacheDir, "album_picker_cache").apply { if (!exists()) mkdirs() }

    /** A new unique cache file for [mediaName], ending in [suffix] (the name's own extension when null). */
    private fun newCacheFile(context: Context, mediaName: String, suffix: String?): File {
        val base = mediaName.substringBeforeLast(".").ifEmpty { "media" }
        val ext = suffix ?: mediaName.substringAfterLast(".", "").let { if (it.isEmpty()) "" else ".$it" }
        return File(cacheDir(context), "${formatter.format(Date())}_${base}_${UUID.randomUUID()}$ext")
    }

    /** The frame of a video at [timeUs], or null when it has none that can be read. */
    fun decodeVideoFrame(context: Context, uri: Uri, timeUs: Long): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } catch (e: Throwable) {
            Log.w("AlbumPicker", "decodeVideoFrame failed: ${e.message}")
            null
        } finally {
            runCatching { retriever.release() }
        }
    }

    /** Writes [bitmap] as a JPEG of [quality] into the cache; its path, or null on failure. */
    fun saveThumbnail(bitmap: Bitmap, mediaName: String, context: Context, quality: Int, suffix: String): String? {
        val file = newCacheFile(context, mediaName, suffix)
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            file.absolutePath
        } catch (e: Exception) {
            Log.w("AlbumPicker", "saveThumbnail failed: ${e.message}")
            file.delete()
            null
        }
    }

    /** Copies the bytes of [uri] into the cache, keeping the name's extension; null on failure. */
    fun copyToCacheFile(uri: Uri, mediaName: String, context: Context): File? {
        val file = newCacheFile(context, mediaName, null)
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { src -> FileOutputStream(file).use { src.copyTo(it) } }
            file
        } catch (e: Exception) {
            Log.w("AlbumPicker", "copyToCacheFile failed: ${e.message}")
            file.delete()
            null
        }
    }
}
