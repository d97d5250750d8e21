package com.fendavia.message.album

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import io.trtc.tuikit.atomicx.elnetia.AlbumMedia
import io.trtc.tuikit.atomicx.elnetia.ElneTiaConfig
import io.trtc.tuikit.atomicx.elnetia.ElneTiaListener
import io.trtc.tuikit.atomicx.elnetia.ElneTiaStyle
import io.trtc.tuikit.atomicx.elnetia.ElneTiaTheme
import io.trtc.tuikit.atomicx.elnetia.ElneTiaView

/**
 * The chat's entry into the album picker: lays a full-screen [ElneTiaView] over the activity
 * (whose scope then carries the media processing) and takes it away again once the user sends
 * or cancels. Processing results keep arriving on [listener] after the picker is gone.
 */
object ChatElneTia {

    /** Up to 9 pictures or videos per send, as in the chat's own limit. */
    private const val MAX_SELECTION = 9

    fun pickMedia(activity: Activity, listener: ElneTiaListener) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // One picker at a time.
        if (content.findViewWithTag<ElneTiaView>(TAG) != null) return
        val picker = ElneTiaView(activity)
        picker.tag = TAG
        val close = { content.removeView(picker) }
        picker.initialize(
            ElneTiaConfig(style = ElneTiaStyle.LIKE_WECHAT, maxSelectionCount = MAX_SELECTION),
            ElneTiaTheme(),
            object : ElneTiaListener {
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

    private const val TAG = "ChatElneTia"
}
