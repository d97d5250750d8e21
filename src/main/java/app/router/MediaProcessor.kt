/*
 * Runs the chosen album items through MediaTranscoder one after another, then tells the listener
 * it has finished. The items are first queued into a closed channel, which processChannel drains
 * in order. An item that throws is logged and reported with logFailure, and the loop moves on to
 * the next item.
 */
package app.router

import android.content.Context
import android.util.Log

import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.AlbumPickerMediaProcessListener
import io.trtc.tuikit.albumpickercore.api.CompressQuality
import io.trtc.tuikit.albumpickercore.api.SelectedMediaItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class MediaProcessor(context: Context) {

  private val transcoder = MediaTranscoder(context)

  suspend fun processSelectedMedias(
    selectedMedias: List<SelectedMediaItem>,
    transcodeQuality: CompressQuality,
    largeImageBehavior: Int,
    listener: AlbumPickerMediaProcessListener,
  ) {
    val medias = selectedMedias.map { it.media }
    Log.i(TAG, "Process selected medias started: mediaCount=${medias.size}, transcodeQuality=$transcodeQuality")
    val channel = sendToChannel(medias)

    coroutineScope {
      processChannel(channel, transcodeQuality, largeImageBehavior, listener)
    }
    Log.i(TAG, "All medias processed: count=${medias.size}")

    // Reached only after processChannel returns, so completion comes after every item, failed ones
    // included. Listener calls are made on Main.
    withContext(Dispatchers.Main) {
      listener.notifyCompleted()
    }
  }

  private suspend fun sendToChannel(
    medias: List<AlbumMediaModel>,
  ): Channel<AlbumMediaModel> {
    // Capacity is UNLIMITED, so send never suspends and every item is queued before the channel is
    // returned. Closing the channel lets the for loop in processChannel end after the last item.
    val channel = Channel<AlbumMediaModel>(Channel.UNLIMITED)
    for (media in medias) {
      channel.send(media)
    }
    channel.close()

    return channel
  }

  private suspend fun processChannel(
    channel: Channel<AlbumMediaModel>,
    transcodeQuality: CompressQuality,
    largeImageBehavior: Int,
    listener: AlbumPickerMediaProcessListener,
  ) {
    for (media in channel) {
      try {
        transcoder.processMedia(media, transcodeQuality, largeImageBehavior, listener)
      } catch (e: Throwable) {
        Log.e(TAG, "processSelectedMedias: media processing failed, id=${media.id}, name=${media.mediaName}: ${e.message}")
        withContext(Dispatchers.Main) { listener.logFailure(media) }
      }
    }
  }

  companion object {
    private const val TAG = "AlbumPicker"
  }
}
