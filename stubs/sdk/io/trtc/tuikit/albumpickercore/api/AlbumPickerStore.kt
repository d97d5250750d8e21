// Stand-in for the TUIKit album-picker core (io.trtc.tuikit.albumpickercore), which is renamed in
// this tree and served by no package: a small working replacement written from its callers.
package io.trtc.tuikit.albumpickercore.api

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/** Observable state of one picker session. */
class AlbumPickerState {
    internal val mediasFlow = MutableStateFlow<List<AlbumMediaModel>>(emptyList())
    internal val selectedFlow = MutableStateFlow<List<SelectedMediaItem>>(emptyList())
    internal val previewFlow = MutableStateFlow<AlbumMediaModel?>(null)
    internal val editFlow = MutableStateFlow(0)

    /** Album entries, newest first. */
    val medias: StateFlow<List<AlbumMediaModel>> get() = mediasFlow
    val selectedMedias: StateFlow<List<SelectedMediaItem>> get() = selectedFlow
    val currentPreviewMedia: StateFlow<AlbumMediaModel?> get() = previewFlow
    /** Counts edits, so views showing an entry redraw its edited bitmap. */
    val editVersion: StateFlow<Int> get() = editFlow
}

/** Album query and selection of one picker session. */
class AlbumPickerStore(context: Context) {

    private val appContext = context.applicationContext

    val state = AlbumPickerState()

    var config = AlbumPickerStoreConfig()
        private set

    fun setConfig(config: AlbumPickerStoreConfig) {
        this.config = config
    }

    /** Reads the album from MediaStore (images and videos, or only [filter]), newest first. */
    suspend fun loadMedias(filter: AlbumPickerMediaType? = null) {
        val list = withContext(Dispatchers.IO) { queryMediaStore(filter) }
        state.mediasFlow.value = list
    }

    private fun queryMediaStore(filter: AlbumPickerMediaType?): List<AlbumMediaModel> {
        val types = when (filter) {
            AlbumPickerMediaType.IMAGE -> listOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            AlbumPickerMediaType.VIDEO -> listOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
            null -> listOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
        }
        val selection = types.joinToString(" OR ") { "${MediaStore.Files.FileColumns.MEDIA_TYPE}=?" }
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Video.VideoColumns.DURATION,
        )
        val cursor = runCatching {
            appContext.contentResolver.query(
                MediaStore.Files.getContentUri("external"), projection, selection,
                types.map { it.toString() }.toTypedArray(),
                "${MediaStore.Files.FileColumns.DATE_ADDED} DESC"
            )
        }.getOrNull() ?: return emptyList()
        val out = ArrayList<AlbumMediaModel>()
        cursor.use { c ->
            val idCol = c.getColumnIndex(MediaStore.Files.FileColumns._ID)
            val nameCol = c.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)
            val typeCol = c.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)
            val dateCol = c.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED)
            val dataCol = c.getColumnIndex(MediaStore.Files.FileColumns.DATA)
            val durationCol = c.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)
            while (c.moveToNext()) {
                val id = c.getLong(idCol)
                val isVideo = c.getInt(typeCol) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                val base = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                val uri = ContentUris.withAppendedId(base, id)
                out += AlbumMediaModel(
                    id = id,
                    uri = uri,
                    mediaName = (if (nameCol >= 0) c.getString(nameCol) else null) ?: id.toString(),
                    mediaType = if (isVideo) AlbumPickerMediaType.VIDEO else AlbumPickerMediaType.IMAGE,
                    duration = if (durationCol >= 0 && !c.isNull(durationCol)) c.getInt(durationCol) else 0,
                    dateAdded = if (dateCol >= 0) c.getLong(dateCol) else 0L,
                    path = (if (dataCol >= 0) c.getString(dataCol) else null) ?: uri.toString(),
                )
            }
        }
        return out
    }

    /** 1-based position of [media] in the selection, or 0 when it is not selected. */
    fun selectionIndexOf(media: AlbumMediaModel): Int =
        state.selectedFlow.value.indexOfFirst { it.media.id == media.id && !it.isPendingRemoval } + 1

    /**
     * Ticks or unticks [media]. Returns false when it cannot be ticked: the selection is full or
     * the video is longer than the session allows.
     */
    fun toggleSelection(media: AlbumMediaModel): Boolean {
        val current = state.selectedFlow.value
        val index = current.indexOfFirst { it.media.id == media.id }
        if (index >= 0) {
            state.selectedFlow.value = current.toMutableList().also { it.removeAt(index) }
            return true
        }
        if (current.count { !it.isPendingRemoval } >= config.maxSelectionCount) return false
        val maxSeconds = config.maxVideoDurationInSeconds
        if (media.mediaType == AlbumPickerMediaType.VIDEO && maxSeconds != null && media.duration > maxSeconds * 1000L) {
            return false
        }
        state.selectedFlow.value = current + SelectedMediaItem(media)
        return true
    }

    /** Marks or unmarks a selected entry for removal without moving it in the list. */
    fun setPendingRemoval(media: AlbumMediaModel, pending: Boolean) {
        state.selectedFlow.value = state.selectedFlow.value.map {
            if (it.media.id == media.id) it.copy(isPendingRemoval = pending) else it
        }
    }

    /** Drops the entries marked for removal, once the preview of the selection closes. */
    fun commitPendingRemovals() {
        state.selectedFlow.value = state.selectedFlow.value.filterNot { it.isPendingRemoval }
    }

    fun setCurrentPreviewMedia(media: AlbumMediaModel?) {
        state.previewFlow.value = media
    }

    /** Keeps the edited picture for [media]; an edited entry counts as selected. */
    fun updateEditedBitmap(media: AlbumMediaModel, bitmap: Bitmap) {
        media.editedBitmap = bitmap
        val current = state.selectedFlow.value
        val index = current.indexOfFirst { it.media.id == media.id }
        if (index < 0) {
            toggleSelection(media)
        } else if (current[index].isPendingRemoval) {
            setPendingRemoval(media, false)
        }
        state.editFlow.value = state.editFlow.value + 1
    }
}
