/*
 * Turns the store's selection into listener calls. It first reports every item that is not pending
 * removal through onPickConfirm. It then hands the same list to MediaProcessor on the IO
 * dispatcher and maps each processor callback to onMediaProcessing with a progress from 0 to 1 or
 * an error flag. onMediaProcessed ends the run, or follows onPickConfirm at once when nothing is
 * selected. toAlbumMedia makes every value the caller sees.
 */
package io.trtc.tuikit.atomicx.albumpicker.view.common

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.router.MediaProcessor
import app.router.MediaTranscoder
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.CompressQuality
import io.trtc.tuikit.albumpickercore.api.AlbumPickerMediaProcessListener
import io.trtc.tuikit.albumpickercore.api.AlbumPickerMediaType
import io.trtc.tuikit.albumpickercore.api.AlbumPickerStore
import io.trtc.tuikit.atomicx.albumpicker.AlbumMedia
import io.trtc.tuikit.atomicx.albumpicker.AlbumMediaType
import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Sends the store's selection to the caller: [AlbumPickerListener.onPickConfirm] at once, then each
 * item through [MediaProcessor] into an app-cache file, reported as
 * [AlbumPickerListener.onMediaProcessing] (progress 1 when its path is ready), and finally
 * [AlbumPickerListener.onMediaProcessed]. Processing outlives the picker view, so it runs in the
 * host activity's scope.
 */
internal object AlbumPickerMediaSender {

    fun send(context: Context, store: AlbumPickerStore, listener: AlbumPickerListener?, textMessage: String?) {
        // Items marked as pending removal are neither reported nor processed.
        val selected = store.state.selectedMedias.value.filterNot { it.isPendingRemoval }
        listener?.onPickConfirm(selected.map { toAlbumMedia(it.media) }.toMutableList(), textMessage)
        // An empty selection still gets onPickConfirm, with an empty list, followed at once by
        // onMediaProcessed.
        if (selected.isEmpty()) {
            listener?.onMediaProcessed()
            return
        }
        // A LifecycleOwner context ties processing to its lifecycle; any other context gets a new
        // scope that nothing here ever cancels.
        val scope = (context as? LifecycleOwner)?.lifecycleScope
            ?: CoroutineScope(SupervisorJob() + Dispatchers.Main)
        val processor = MediaProcessor(context.applicationContext)
        // A config without a compress quality falls back to STANDARD.
        val quality = store.config.compressQuality ?: CompressQuality.STANDARD
        // Nothing here switches back to the main thread before calling the listener, so callers
        // cannot assume the UI thread.
        scope.launch(Dispatchers.IO) {
            processor.processSelectedMedias(selected, quality, MediaTranscoder.LARGE_IMAGE_KEEP, object : AlbumPickerMediaProcessListener {
                override fun onMediaPrepared(media: AlbumMediaModel) {
                    // A video first reports its thumbnail only; its file follows.
                    val progress = if (media.mediaPath != null) 1f else 0f
                    listener?.onMediaProcessing(toAlbumMedia(media), progress, false)
                }

                override fun onProgress(media: AlbumMediaModel, progress: Int) {
                    // Percent progress is capped just below completion: 100 becomes 0.99, so only
                    // onMediaPrepared with a ready path reports 1.
                    listener?.onMediaProcessing(toAlbumMedia(media), (progress / 100f).coerceAtMost(0.99f), false)
                }

                override fun onError(path: String?, message: String) {
                    // Errors are matched to the selection by source path; an unmatched path is not
                    // reported.
                    val media = selected.firstOrNull { it.media.path == path }?.media ?: return
                    listener?.onMediaProcessing(toAlbumMedia(media), 0f, true)
                }

                override fun logFailure(media: AlbumMediaModel) {
                    listener?.onMediaProcessing(toAlbumMedia(media), 0f, true)
                }

                override fun notifyCompleted() {
                    listener?.onMediaProcessed()
                }
            })
        }
    }

    /**
     * Any media type other than VIDEO is reported as IMAGE.
     */
    fun toAlbumMedia(media: AlbumMediaModel): AlbumMedia = AlbumMedia(
        id = media.id,
        uri = media.uri,
        mediaPath = media.mediaPath,
        mediaType = if (media.mediaType == AlbumPickerMediaType.VIDEO) AlbumMediaType.VIDEO else AlbumMediaType.IMAGE,
    )
}
