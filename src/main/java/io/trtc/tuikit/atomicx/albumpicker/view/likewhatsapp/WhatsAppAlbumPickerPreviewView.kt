/*
 * Shows the shared preview with the reused back-and-tick header on top and a caption-and-send row
 * at the bottom; both are handed to AlbumPickerPreviewViewCommon together with this view. show and
 * hide start and stop the header's observation, so the tick follows the current item only while
 * the preview is visible. When the preview was opened from the selection, hiding it commits
 * unticked items. There is no edit action and no dismiss callback, and nothing shown clears the
 * caption, so its text stays in the field across hides and shows.
 */
package io.trtc.tuikit.atomicx.albumpicker.view.likewhatsapp

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.fendavia.chat.R
import io.trtc.tuikit.albumpickercore.api.AlbumPickerCoreLanguage
import io.trtc.tuikit.albumpickercore.api.AlbumPickerCoreTheme
import io.trtc.tuikit.albumpickercore.api.AlbumPickerStore
import io.trtc.tuikit.atomicx.albumpicker.util.AlbumPickerUtil
import io.trtc.tuikit.atomicx.albumpicker.view.common.AlbumPickerPreviewViewCommon
import io.trtc.tuikit.atomicx.albumpicker.view.likewechat.WeChatPreviewHeaderView

/**
 * WhatsApp-style preview of the selection: the picture, the same back-and-tick header as the
 * WeChat style, and a caption field whose text goes out with the pictures on Send.
 */
@SuppressLint("ViewConstructor")
class WhatsAppAlbumPickerPreviewView(
    context: Context,
    private val store: AlbumPickerStore,
) : FrameLayout(context) {

    /**
     * The caption goes out as the argument, or as null when it is empty or blank.
     */
    interface Listener {
        fun onClickSend(textMessage: String?)
    }

    /**
     * With no listener set, Send has no effect.
     */
    var listener: Listener? = null

    private val theme = AlbumPickerCoreTheme.getInstance(context)
    /**
     * The header's back arrow closes this preview through hide, the same path the screen's back
     * press uses.
     */
    private val headerView = WeChatPreviewHeaderView(context, store) { hide() }
    private val caption = EditText(context).apply {
        hint = AlbumPickerCoreLanguage.getString(context, R.string.album_picker_caption_hint)
        setTextColor(theme.textColor)
        setHintTextColor(theme.textColorSecondary)
        textSize = theme.normalFontSize
        background = GradientDrawable().apply {
            cornerRadius = AlbumPickerUtil.dpToPx(context, theme.bigRadius.toInt()).toFloat()
            setColor(theme.backgroundColorSecondary)
        }
        val pad = AlbumPickerUtil.dpToPx(context, 12)
        // The vertical padding is half the horizontal padding: 12 dp on the sides and 6 dp at the
        // top and bottom.
        setPadding(pad, pad / 2, pad, pad / 2)
    }
    private val bottomBar = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = AlbumPickerUtil.dpToPx(context, 12)
        setPadding(pad, pad, pad, pad)
        addView(caption, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        // Send stays enabled here even when nothing is selected; the check happens in the click
        // handler instead.
        val send = TextView(context).apply {
            text = AlbumPickerCoreLanguage.getString(context, R.string.album_picker_send)
            setTextColor(theme.textColor)
            textSize = theme.normalFontSize
            gravity = Gravity.CENTER
            val h = AlbumPickerUtil.dpToPx(context, 14)
            setPadding(h, h / 2, h, h / 2)
            background = GradientDrawable().apply {
                cornerRadius = AlbumPickerUtil.dpToPx(context, theme.bigRadius.toInt()).toFloat()
                setColor(theme.currentPrimaryColor)
            }
            setOnClickListener {
                // Send needs at least one item that is not marked for removal.
                if (store.state.selectedMedias.value.any { !it.isPendingRemoval }) {
                    // A blank caption becomes null, so "   " sends no text, while " hi " is sent
                    // unchanged with its spaces.
                    listener?.onClickSend(caption.text?.toString()?.takeIf { it.isNotBlank() })
                }
            }
        }
        addView(send, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            marginStart = pad
        })
    }
    /**
     * Must stay below headerView and bottomBar, because properties are initialized in declaration
     * order and this one takes both.
     */
    private val common = AlbumPickerPreviewViewCommon(this, store, headerView = headerView, bottomBar = bottomBar)

    init {
        setBackgroundColor(theme.darkBackground)
    }

    fun show(isPreviewFromSelection: Boolean = false) {
        // The flag must be set before observation starts and before a later hide reads it.
        headerView.setPreviewFromSelection(isPreviewFromSelection)
        headerView.startObserving()
        common.show()
    }

    fun hide() {
        // stopObserving runs first, so pending removals are committed before the shared view
        // hides.
        headerView.stopObserving()
        common.hide()
    }
}
