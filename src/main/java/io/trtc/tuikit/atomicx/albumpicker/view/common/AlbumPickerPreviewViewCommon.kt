package io.trtc.tuikit.atomicx.albumpicker.view.common

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.AlbumPickerStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The part both preview styles share: the full-size picture of the store's current preview item
 * (its edited bitmap once edited) between a header and a bottom bar laid over [root], and the
 * show/hide and edit-mode switching of those bars.
 */
class AlbumPickerPreviewViewCommon(
    private val root: FrameLayout,
    private val store: AlbumPickerStore,
    private val headerView: View,
    private val bottomBar: View,
) {

    private val imageView = ImageView(root.context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
    }
    private var scope: CoroutineScope? = null

    init {
        root.addView(imageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        root.addView(headerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        root.addView(bottomBar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    fun show() {
        root.visibility = View.VISIBLE
        scope?.cancel()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also { s ->
            // Redraws on a new preview item and after each edit of it.
            s.launch {
                store.state.currentPreviewMedia.combine(store.state.editVersion) { media, _ -> media }
                    .collect { render(it) }
            }
        }
    }

    fun hide() {
        scope?.cancel()
        scope = null
        root.visibility = View.GONE
    }

    /** The editor covers the preview, so its bars step aside. */
    fun onEnterEditMode() {
        headerView.visibility = View.GONE
        bottomBar.visibility = View.GONE
    }

    fun onExitEditMode() {
        headerView.visibility = View.VISIBLE
        bottomBar.visibility = View.VISIBLE
    }

    private fun render(media: AlbumMediaModel?) {
        val edited = media?.editedBitmap
        when {
            media == null -> imageView.setImageDrawable(null)
            edited != null -> imageView.setImageBitmap(edited)
            else -> Glide.with(imageView).load(media.uri).into(imageView)
        }
    }
}
