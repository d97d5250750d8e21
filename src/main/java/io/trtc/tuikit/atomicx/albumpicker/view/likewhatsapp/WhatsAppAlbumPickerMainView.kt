/*
 * Builds the WhatsApp-style screen in setup, which must run before the view is attached, because
 * onAttachedToWindow uses the grid that setup creates. Tapping a grid item previews that item on
 * its own, while the Next button previews the selection starting from its first item. Both paths
 * set the store's current preview media and then show the shared preview view. The finished flag
 * lets only the first of send or cancel through, so the outer listener hears at most one result.
 * Back closes the preview when it is visible and otherwise cancels, and is registered only while
 * attached.
 */
package io.trtc.tuikit.atomicx.albumpicker.view.likewhatsapp

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * WhatsApp-style picker screen: Cancel and title on top, the album grid, and a "Next (n)" button
 * that opens the selection in the preview, where a caption can be typed before sending.
 */
@SuppressLint("ViewConstructor")
class WhatsAppAlbumPickerMainView(
    context: Context,
    private val store: AlbumPickerStore,
    private val previewView: WhatsAppAlbumPickerPreviewView,
    private val config: AlbumPickerConfig,
    private val listener: AlbumPickerListener?,
) : LinearLayout(context) {

    private val theme = AlbumPickerCoreTheme.getInstance(context)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private lateinit var grid: AlbumPickerGridView
    /**
     * Set by the first send or cancel; after that, both are ignored.
     */
    private var finished = false

    /**
     * Enabled from creation, so while it is registered it handles back presses instead of leaving
     * them to the default behaviour.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (previewView.visibility == VISIBLE) previewView.hide() else cancel()
        }
    }

    fun setup() {
        orientation = VERTICAL
        layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        val top = FrameLayout(context).apply {
            setBackgroundColor(theme.backgroundColor)
            addView(TextView(context).apply {
                text = AlbumPickerCoreLanguage.getString(context, R.string.album_picker_cancel)
                setTextColor(theme.textColor)
                textSize = theme.normalFontSize
                gravity = Gravity.CENTER_VERTICAL
                val pad = AlbumPickerUtil.dpToPx(context, 16)
                setPadding(pad, 0, pad, 0)
                setOnClickListener { cancel() }
            }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.START))
            addView(TextView(context).apply {
                text = AlbumPickerCoreLanguage.getString(context, R.string.album_picker_title)
                setTextColor(theme.textColor)
                textSize = theme.bigFontSize
            }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        addView(top, LayoutParams(LayoutParams.MATCH_PARENT, AlbumPickerUtil.dpToPx(context, 48)))

        // Uses three items per row when the config gives none.
        grid = AlbumPickerGridView(context, store, config.mediaFilter, config.itemsPerRow ?: 3) { media ->
            store.setCurrentPreviewMedia(media)
            // Grid taps open a preview that is not from the selection, so unticking there
            // deselects at once.
            previewView.show(isPreviewFromSelection = false)
        }
        addView(grid, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))

        val next = TextView(context).apply {
            setTextColor(theme.textColor)
            textSize = theme.normalFontSize
            gravity = Gravity.CENTER
            val pad = AlbumPickerUtil.dpToPx(context, 12)
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply { setColor(theme.currentPrimaryColor) }
            setOnClickListener {
                // With nothing selected the tap does nothing. The first item is used even if it is
                // pending removal.
                val first = store.state.selectedMedias.value.firstOrNull() ?: return@setOnClickListener
                store.setCurrentPreviewMedia(first.media)
                previewView.show(isPreviewFromSelection = true)
            }
        }
        addView(next, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        scope.launch {
            // Items pending removal are skipped. For example, four selected with one unticked
            // reads "Next (3)", and at zero the button is hidden.
            store.state.selectedMedias.collect { selected ->
                val count = selected.count { !it.isPendingRemoval }
                next.text = AlbumPickerCoreLanguage.getString(context, R.string.album_picker_next) + if (count > 0) " ($count)" else ""
                next.visibility = if (count > 0) VISIBLE else GONE
            }
        }

        previewView.listener = object : WhatsAppAlbumPickerPreviewView.Listener {
            override fun onClickSend(textMessage: String?) {
                // A second send, or a send after a cancel, is dropped.
                if (finished) return
                finished = true
                AlbumPickerMediaSender.send(context, store, listener, textMessage)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? OnBackPressedDispatcherOwner)?.onBackPressedDispatcher?.addCallback(backCallback)
        // Needs the grid, which exists only after setup has run.
        grid.loadIfPermitted()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the callback on detach stops back presses from reaching a view that is off
        // screen.
        backCallback.remove()
        // Ends the Next label collector started in setup.
        scope.cancel()
    }

    private fun cancel() {
        // Shares the finished guard with send, so a cancel after sending never reaches the
        // listener.
        if (finished) return
        finished = true
        listener?.onCancel()
    }
}
