/*
 * Decodes a bitmap for one media item and shows it in imageView. In batch mode it uses
 * loadThumbnail in the caller's context; otherwise it uses decode on the decoder's dispatcher.
 */
package app.router

import android.net.Uri
import android.os.CancellationSignal
import android.widget.ImageView

import io.trtc.tuikit.albumpickercore.api.AlbumPickerMediaType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class ThumbnailLoader(
  private val isBatchMode: Boolean,
  private val decoder: BitmapDecoder,
  private val canonicalPath: String,
  private val uri: Uri,
  private val mediaType: AlbumPickerMediaType,
  private val imageView: ImageView,
) {
  suspend fun load(scope: CoroutineScope) {
    val signal = CancellationSignal()
    // Cancels the signal when the scope's job completes, so a decode that is still running can be
    // told to stop.
    scope.coroutineContext[Job]?.invokeOnCompletion { signal.cancel() }

    val result = if (isBatchMode) {
      decoder.loadThumbnail(canonicalPath, uri, mediaType, signal)
    } else {
      withContext(decoder.decodeDispatcher) { decoder.decode(canonicalPath, uri, mediaType, signal) }
    }
    // Drops the result if the scope stopped being active during decoding.
    if (!scope.isActive) return

    // Results other than BitmapResult leave the view unchanged.
    if (result is BitmapResult) {
      imageView.setImageBitmap(result.bitmap)
    }
  }
}
