/*
 * Lays out a horizontal bar with a left text button and a rounded send button, and keeps their
 * labels and enabled state in step with the store's selection. A coroutine started in init
 * collects selectedMedias and calls render on each emission. It runs on the main dispatcher, so
 * render can touch views directly, and it is cancelled when the view is detached. Clicks do no
 * work of their own; they only reach the listener, which the owner has to set.
 */
package io.trtc.tuikit.atomicx.albumpicker.view.likewechat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.fendavia.chat.R
import io.trtc.tuikit.albumpickercore.api.AlbumPickerCoreLanguage
import io.trtc.tuikit.albumpickercore.api.AlbumPickerCoreTheme
import io.trtc.tuikit.albumpickercore.api.AlbumPickerStore
import io.trtc.tuikit.atomicx.albumpicker.util.AlbumPickerUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Bottom bar of the WeChat-style picker: "Preview (n)" under the grid, or "Edit" in the preview
 * ([isPreview]), and the "Send (n)" button, which is enabled once something is selected.
 */
@SuppressLint("ViewConstructor")
class WeChatBottomBarView(
    context: Context,
    private val store: AlbumPickerStore,
    private val isPreview: Boolean,
) : LinearLayout(context) {

    /**
     * Edit and preview have empty defaults, so an owner implements only the one its mode raises;
     * send has no default and must be implemented.
     */
    interface Listener {
        fun onEditClick() {}
        fun onPreviewClick() {}
        fun onClickSend()
    }

    var listener: Listener? = null

    private val theme = AlbumPickerCoreTheme.getInstance(context)
    /**
     * Main.immediate runs a collected update at once when the emission already comes on the main
     * thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val leftButton = TextView(context).apply {
        setTextColor(theme.textColor)
        textSize = theme.normalFontSize
        gravity = Gravity.CENTER_VERTICAL
        // isPreview decides which callback a tap raises: true raises edit, false raises preview.
        setOnClickListener { if (isPreview) listener?.onEditClick() else listener?.onPreviewClick() }
    }
    private val sendButton = TextView(context).apply {
        setTextColor(theme.textColor)
        textSize = theme.normalFontSize
        gravity = Gravity.CENTER
        val h = AlbumPickerUtil.dpToPx(context, 14)
        val v = AlbumPickerUtil.dpToPx(context, 6)
        setPadding(h, v, h, v)
        background = GradientDrawable().apply {
            cornerRadius = AlbumPickerUtil.dpToPx(context, theme.smallRadius.toInt()).toFloat()
            setColor(theme.currentPrimaryColor)
        }
        setOnClickListener { listener?.onClickSend() }
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(theme.backgroundColorSecondary)
        val pad = AlbumPickerUtil.dpToPx(context, 16)
        val padV = AlbumPickerUtil.dpToPx(context, 10)
        setPadding(pad, padV, pad, padV)
        addView(leftButton, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(sendButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        if (isPreview) leftButton.text = AlbumPickerCoreLanguage.getString(context, R.string.album_picker_edit)
        // Each emission only triggers render, which reads the store's current list itself rather
        // than the emitted one.
        scope.launch { store.state.selectedMedias.collect { render() } }
    }

    private fun render() {
        // Items pending removal are not counted. For example, three selected with one unticked in
        // the preview gives a count of 2.
        val count = store.state.selectedMedias.value.count { !it.isPendingRemoval }
        sendButton.text = if (count > 0) {
            AlbumPickerCoreLanguage.getString(context, R.string.album_picker_send_count, count)
        } else {
            AlbumPickerCoreLanguage.getString(context, R.string.album_picker_send)
        }
        // At zero the button is disabled, so its click listener does not run, and it is dimmed to
        // half opacity.
        sendButton.isEnabled = count > 0
        sendButton.alpha = if (count > 0) 1f else 0.5f
        // In preview the left button keeps the fixed "Edit" text set in init and is never disabled
        // here.
        if (!isPreview) {
            leftButton.text = if (count > 0) {
                AlbumPickerCoreLanguage.getString(context, R.string.album_picker_preview_count, count)
            } else {
                AlbumPickerCoreLanguage.getString(context, R.string.album_picker_preview)
            }
            leftButton.isEnabled = count > 0
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.cancel()
    }
}
