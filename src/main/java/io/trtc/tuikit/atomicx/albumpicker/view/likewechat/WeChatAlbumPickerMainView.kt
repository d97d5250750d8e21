/*
 * Builds the WeChat-style screen around the shared grid and the WeChat bottom bar, and it must
 * receive setup before it is attached, since attaching uses the grid. The grid, the bottom bar and
 * the preview all share the store's current preview item and selection, and they lead to the same
 * send path. The sent flag joins send and cancel, so each session ends with one outcome. Back
 * handling lives in a dispatcher callback added on attach and removed on detach.
 */
package io.trtc.tuikit.atomicx.albumpicker.view.likewechat

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcherOwner
import com.fendavia.chat.R
import io.trtc.tuikit.albumpickercore.api.AlbumPickerCoreLanguage
import io.trtc.tuikit.albumpickercore.api.AlbumPickerCoreTheme
import io.trtc.tuikit.albumpickercore.api.AlbumPickerStore
import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerConfig
import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerListener
import io.trtc.tuikit.atomicx.albumpicker.util.AlbumPickerUtil
import io.trtc.tuikit.atomicx.albumpicker.view.common.AlbumPickerGridView
import io.trtc.tuikit.atomicx.albumpicker.view.common.AlbumPickerMediaSender

/**
 * WeChat-style picker screen: a top bar with Cancel and the album title, the album grid, and a
 * bottom bar with "Preview (n)" and "Send (n)". Tapping a picture previews it; Back closes the
 * editor, then the preview, then cancels the session.
 */
@SuppressLint("ViewConstructor")
class WeChatAlbumPickerMainView(
    context: Context,
    private val store: AlbumPickerStore,
    private val previewView: WeChatAlbumPickerPreviewView,
    private val config: AlbumPickerConfig,
    private val listener: AlbumPickerListener?,
) : LinearLayout(context) {

    private val theme = AlbumPickerCoreTheme.getInstance(context)
    private lateinit var grid: AlbumPickerGridView
    /**
     * Shared by send and cancel: whichever runs first wins, and the other then does nothing.
     */
    private var sent = false

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            when {
                // The editor gets the first chance to handle Back itself; only when it returns
                // false is it closed.
                previewView.isEditViewVisible -> if (!previewView.dispatchEditViewBack()) previewView.dismissEditView()
                previewView.visibility == VISIBLE -> previewView.hide()
                else -> cancel()
            }
        }
    }

    fun setup() {
        orientation = VERTICAL
        // Sets layout params meant for a FrameLayout parent, so it fills its parent.
        layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        addView(createTopBar(), LayoutParams(LayoutParams.MATCH_PARENT, AlbumPickerUtil.dpToPx(context, 48)))
        // Four columns when itemsPerRow is null.
        grid = AlbumPickerGridView(context, store, config.mediaFilter, config.itemsPerRow ?: 4) { media ->
            store.setCurrentPreviewMedia(media)
            previewView.show(isPreviewFromSelection = false)
        }
        // A height of 0 with weight 1 gives the grid all the height left between the two bars.
        addView(grid, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))

        val bottomBar = WeChatBottomBarView(context, store, false)
        bottomBar.listener = object : WeChatBottomBarView.Listener {
            override fun onPreviewClick() {
                // With nothing selected the tap does nothing; otherwise the preview opens at the
                // first selected item.
                val first = store.state.selectedMedias.value.firstOrNull() ?: return
                store.setCurrentPreviewMedia(first.media)
                previewView.show(isPreviewFromSelection = true)
            }

            override fun onClickSend() = send()
        }
        addView(bottomBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        previewView.listener = object : WeChatAlbumPickerPreviewView.Listener {
            // The WeChat style has no caption, so the text passed here is dropped and send passes
            // null.
            override fun onClickSend(textMessage: String?) = send()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? OnBackPressedDispatcherOwner)?.onBackPressedDispatcher?.addCallback(backCallback)
        // Runs on every attach, but the grid loads only once.
        grid.loadIfPermitted()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        backCallback.remove()
    }

    private fun createTopBar(): FrameLayout = FrameLayout(context).apply {
        setBackgroundColor(theme.backgroundColor)
        val cancel = TextView(context).apply {
            text = AlbumPickerCoreLanguage.getString(context, R.string.album_picker_cancel)
            setTextColor(theme.textColor)
            textSize = theme.normalFontSize
            gravity = Gravity.CENTER_VERTICAL
            val pad = AlbumPickerUtil.dpToPx(context, 16)
            setPadding(pad, 0, pad, 0)
            setOnClickListener { cancel() }
        }
        addView(cancel, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.START))
        val title = TextView(context).apply {
            text = AlbumPickerCoreLanguage.getString(context, R.string.album_picker_title)
            setTextColor(theme.textColor)
            textSize = theme.bigFontSize
        }
        addView(title, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    private fun send() {
        // One session sends once, however often Send is tapped.
        if (sent || store.state.selectedMedias.value.none { !it.isPendingRemoval }) return
        sent = true
        AlbumPickerMediaSender.send(context, store, listener, null)
    }

    private fun cancel() {
        // A cancel after a send, or a second cancel, reports nothing.
        if (sent) return
        sent = true
        listener?.onCancel()
    }
}
