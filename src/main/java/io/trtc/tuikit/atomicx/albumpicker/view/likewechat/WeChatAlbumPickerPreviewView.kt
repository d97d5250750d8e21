/*
 * Shows the store's current preview item full-screen in the WeChat style and lets it be edited and
 * sent. AlbumPickerPreviewViewCommon owns the picture and lays the header and bottom bar over it.
 * An ImageEditView can be faded in above all of these. To open the editor, the code uses the
 * item's edited bitmap or loads the full bitmap off the main thread. A finished edit is saved to
 * the store, and the editor fades out again.
 */
package io.trtc.tuikit.atomicx.albumpicker.view.likewechat

import android.content.Context
import android.graphics.Bitmap
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.AlbumPickerCoreTheme
import io.trtc.tuikit.albumpickercore.api.AlbumPickerStore
import io.trtc.tuikit.albumpickercore.api.ImageEditListener
import io.trtc.tuikit.albumpickercore.api.ImageEditView
import io.trtc.tuikit.atomicx.albumpicker.view.common.AlbumPickerPreviewViewCommon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WeChatAlbumPickerPreviewView(
    context: Context,
    private val store: AlbumPickerStore,
) : FrameLayout(context) {

    /**
     * onDismiss defaults to doing nothing, and this view calls onClickSend without any text.
     */
    interface Listener {
        fun onClickSend(textMessage: String? = null)
        fun onDismiss() {}
    }

    private var imageEditView: ImageEditView? = null

    var listener: Listener? = null

    // Declared before bottomBar so it is initialized when attached to the bar.
    private val bottomBarListener = object : WeChatBottomBarView.Listener {
        override fun onEditClick() = showImageEditView()
        override fun onClickSend() {
            // Sends only if at least one selected item is not pending removal; otherwise the tap
            // does nothing.
            if (store.state.selectedMedias.value.any { !it.isPendingRemoval })
                listener?.onClickSend()
        }
    }

    /**
     * Closing from the header goes through hide(), so observing stops and the listener hears of
     * the dismissal.
     */
    private val headerView: WeChatPreviewHeaderView = WeChatPreviewHeaderView(context, store) {
        hide()
    }
    private val bottomBar: WeChatBottomBarView = WeChatBottomBarView(context, store, true).also {
        it.listener = bottomBarListener
    }
    /**
     * Common adds headerView and bottomBar to this layout in its init, so both must be built
     * before this line.
     */
    private val common = AlbumPickerPreviewViewCommon(this, store, headerView = headerView, bottomBar = bottomBar)

    init {
        setBackgroundColor(AlbumPickerCoreTheme.getInstance(context).darkBackground)
    }

    fun show(isPreviewFromSelection: Boolean = false) {
        headerView.setPreviewFromSelection(isPreviewFromSelection)
        headerView.startObserving()
        common.show()
    }

    fun hide() {
        headerView.stopObserving()
        common.hide()
        listener?.onDismiss()
    }

    val isEditViewVisible: Boolean get() = imageEditView != null

    fun dismissEditView() = dismissEditViewWithAnimation()

    /**
     * False when no editor is open or the editor does not consume the back press.
     */
    fun dispatchEditViewBack(): Boolean = imageEditView?.onBackPressed() == true

    private fun showImageEditView() {
        val media = store.state.currentPreviewMedia.value ?: return
        // An item already edited is edited further from its edited bitmap, not from the original.
        media.editedBitmap?.let { presentEditView(it, media); return }
        // Without a LifecycleOwner context the editor never opens; the load is tied to that
        // owner's lifecycle.
        val owner = context as? LifecycleOwner ?: return
        owner.lifecycleScope.launch {
            val bitmap = loadFullBitmap(media) ?: return@launch
            presentEditView(bitmap, media)
        }
    }

    /**
     * Glide's get() blocks, hence the IO dispatcher; any failure yields null and no editor.
     */
    private suspend fun loadFullBitmap(media: AlbumMediaModel): Bitmap? = withContext(Dispatchers.IO) {
        try {
            Glide.with(context).asBitmap().load(media.uri).diskCacheStrategy(DiskCacheStrategy.RESOURCE).submit().get()
        } catch (e: Exception) { null }
    }

    private fun presentEditView(bitmap: Bitmap, media: AlbumMediaModel) {
        imageEditView?.let { it.animate().cancel(); removeView(it); imageEditView = null }

        val editView = ImageEditView(context, bitmap, object : ImageEditListener {
            override fun onEditCompleted(editedBitmap: Bitmap) {
                // render and the next edit both read the edited bitmap from the media.
                store.updateEditedBitmap(media, editedBitmap)
                dismissEditView()
            }
            override fun onEditCancelled() = dismissEditView()
        })
        editView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        editView.alpha = 0f
        addView(editView)
        editView.animate().alpha(1f).setDuration(200).start()
        imageEditView = editView
        common.onEnterEditMode()
    }

    private fun dismissEditViewWithAnimation() {
        val editView = imageEditView ?: return
        common.onExitEditMode()
        // imageEditView is cleared at once, so isEditViewVisible turns false and a new editor may
        // open while this one still fades.
        editView.animate().alpha(0f).setDuration(200).withEndAction { removeView(editView) }.start()
        imageEditView = null
    }
}
