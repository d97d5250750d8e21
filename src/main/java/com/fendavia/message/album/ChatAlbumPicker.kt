package com.fendavia.message.album

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import io.trtc.tuikit.atomicx.albumpicker.AlbumMedia
import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerConfig
import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerListener
import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerStyle
import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerTheme
import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerView

/**
 * The chat's entry into the album picker: lays a full-screen [AlbumPickerView] over the activity
 * (whose scope then carries the media processing) and takes it away again once the user sends
 * or cancels. Processing results keep arriving on [listener] after the picker is gone.
 */
object ChatAlbumPicker {

    /** Up to 9 pictures or videos per send, as in the chat's own limit. */
    private const val MAX_SELECTION = 9

    fun pickMedia(activity: Activity, listener: AlbumPickerListener) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // One picker at a time.
        if (content.findViewWithTag<AlbumPickerView>(TAG) != null) return
        val picker = AlbumPickerView(activity)
        picker.tag = TAG
        val close = { content.removeView(picker) }
        picker.initialize(
            AlbumPickerConfig(style = AlbumPickerStyle.LIKE_WECHAT, maxSelectionCount = MAX_SELECTION),
            AlbumPickerTheme(),
            object : AlbumPickerListener {
                override fun onPickConfirm(pickedAlbumMedias: MutableList<AlbumMedia>, textMessage: String?) {
                    close()
                    listener.onPickConfirm(pickedAlbumMedias, textMessage)
                }

                override fun onMediaProcessing(albumMedia: AlbumMedia, progress: Float, error: Boolean) =
                    listener.onMediaProcessing(albumMedia, progress, error)

                override fun onMediaProcessed() = listener.onMediaProcessed()

                override fun onCancel() {
                    close()
                    listener.onCancel()
                }
            }
        )
        // Clickable, so touches never reach the chat underneath.
        picker.isClickable = true
        content.addView(picker, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    private const val TAG = "ChatAlbumPicker"
}
