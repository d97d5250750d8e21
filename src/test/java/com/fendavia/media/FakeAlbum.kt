/*
 * Stands in for the device's MediaStore in picker tests. addImage and addVideo write a file into
 * the given directory and append an Entry with the next id, and install registers the provider
 * under the "media" authority so that queries and file opens reach it. query lists the entries
 * newest first, filtered by the media types given in the selection arguments, and fills only the
 * columns asked for. openFile and getType look an entry up by the id at the end of its content
 * uri. The entries list is the shared state, so tests add entries before the code under test
 * queries.
 */
package com.fendavia.media

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/**
 * The device's MediaStore for picker tests: photos and videos kept as files, listed through the
 * "media" authority and opened by their content uris.
 */
class FakeAlbum : ContentProvider() {

    /**
     * One album item: id is the number that content uris end with, and dateAdded sets the listing
     * order.
     */
    class Entry(val id: Long, val name: String, val mediaType: Int, val dateAdded: Long, val file: File)

    /**
     * Ids and dates come from this list's size, so each add gets the next value and the first
     * entry has id 1.
     */
    val entries = mutableListOf<Entry>()

    fun addImage(dir: File, name: String, color: Int): Entry {
        val file = File(dir, name)
        /**
         * A 200 by 200 square filled with color, saved as a PNG, so the picker gets an image file
         * it can decode.
         */
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return add(name, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, file)
    }

    /**
     * The bytes are written as given and nothing checks that they form a video; getType still
     * reports video/mp4 for the entry.
     */
    fun addVideo(dir: File, name: String, bytes: ByteArray): Entry =
        add(name, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, File(dir, name).apply { writeBytes(bytes) })

    /**
     * With two earlier entries the next one gets id 3 and the base date plus 2, so each newer
     * entry sorts ahead of the older ones in query.
     */
    private fun add(name: String, type: Int, file: File): Entry =
        Entry(entries.size + 1L, name, type, 1_700_000_000L + entries.size, file).also { entries += it }

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        // Without a projection the cursor carries only _ID.
        val columns = projection ?: arrayOf(MediaStore.Files.FileColumns._ID)
        val cursor = MatrixCursor(columns)
        // The selection string itself is ignored, and each selection argument is read as a media
        // type number; a non-numeric argument throws NumberFormatException.
        val types = selectionArgs?.map { it.toInt() }
        // Newest first: after an image and then a video are added, the video's row comes first.
        entries.filter { types == null || it.mediaType in types }.sortedByDescending { it.dateAdded }.forEach { e ->
            cursor.addRow(columns.map { column ->
                when (column) {
                    MediaStore.Files.FileColumns._ID -> e.id
                    MediaStore.Files.FileColumns.DISPLAY_NAME -> e.name
                    MediaStore.Files.FileColumns.MEDIA_TYPE -> e.mediaType
                    MediaStore.Files.FileColumns.DATE_ADDED -> e.dateAdded
                    // DATA gives the file's absolute path, for readers that open by path instead
                    // of by uri.
                    MediaStore.Files.FileColumns.DATA -> e.file.absolutePath
                    else -> null
                }
            })
        }
        return cursor
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // An id that no entry has throws NoSuchElementException; the mode is not consulted, and
        // the file always opens read-only.
        val entry = entries.first { it.id == ContentUris.parseId(uri) }
        return ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? {
        // An unknown id answers null here instead of throwing as openFile does.
        val entry = entries.firstOrNull { it.id == ContentUris.parseId(uri) } ?: return null
        // Every non-video entry is reported as PNG, which matches what addImage writes.
        return if (entry.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) "video/mp4" else "image/png"
    }

    /**
     * Writes are no-ops: nothing is inserted, deleted or updated.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        /**
         * Registers a new provider for the "media" authority that MediaStore uris use, and returns
         * it so the test can add entries.
         */
        fun install(): FakeAlbum = Robolectric.setupContentProvider(FakeAlbum::class.java, "media")
    }
}
