/*
 * Builds a full-screen dimmed overlay holding a permission prompt: a fixed-width card near the top
 * with an icon, a bold white title and a dimmer description. The constructor resolves both strings
 * from the type's resource ids through AlbumPickerCoreLanguage, then builds the whole view tree
 * once in init. After that, show and dismiss only switch visibility and never rebuild the content.
 * All sizes come from the dp and sp constants below, converted to pixels when the view is built.
 */
package io.trtc.tuikit.atomicx.albumpicker.view.common

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import io.trtc.tuikit.albumpickercore.api.AlbumPickerCoreLanguage
import io.trtc.tuikit.atomicx.albumpicker.util.AlbumPickerUtil

class PermissionOverlayView(
    context: Context,
    private val type: PermissionOverlayType,
) : FrameLayout(context) {

    /**
     * These two properties must stay declared above the init block, because initializers run in
     * declaration order and setupView reads both strings.
     */
    private val title: String = AlbumPickerCoreLanguage.getString(context, type.titleRes)
    private val description: String = AlbumPickerCoreLanguage.getString(context, type.descriptionRes)

    init {
        setupView()
    }

    private fun setupView() {
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Alpha is 255 * 0.7 = 178.5, truncated to 178, giving a black scrim at about 70% opacity.
        setBackgroundColor(Color.argb((255 * OVERLAY_ALPHA).toInt(), 0, 0, 0))
        // Making the overlay clickable and focusable lets it consume touches on the dimmed area,
        // so they do not reach views underneath.
        isClickable = true
        isFocusable = true

        val card = createCard()
        val cardWidth = AlbumPickerUtil.dpToPx(context, CARD_WIDTH_DP)
        val cardParams = LayoutParams(cardWidth, LayoutParams.WRAP_CONTENT).apply {
            gravity = android.view.Gravity.TOP or android.view.Gravity.CENTER_HORIZONTAL
            // The card's top margin reuses the vertical padding constant, so it sits 12dp below
            // the overlay's top edge.
            topMargin = AlbumPickerUtil.dpToPx(context, CARD_PADDING_VERTICAL_DP)
        }
        addView(card, cardParams)
    }

    private fun createCard(): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            val hPad = AlbumPickerUtil.dpToPx(context, CARD_PADDING_HORIZONTAL_DP)
            val vPad = AlbumPickerUtil.dpToPx(context, CARD_PADDING_VERTICAL_DP)
            setPadding(hPad, vPad, hPad, vPad)

            val iconSize = AlbumPickerUtil.dpToPx(context, ICON_SIZE_DP)
            val icon = ImageView(context).apply {
                // The icon, like the strings, comes from the type, so every overlay kind shares
                // this one layout.
                setImageResource(type.iconRes)
                layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
            }
            addView(icon)

            val titleView = TextView(context).apply {
                text = title
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_FONT_SIZE_SP)
                typeface = Typeface.DEFAULT_BOLD
                gravity = android.view.Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = AlbumPickerUtil.dpToPx(context, ICON_TITLE_SPACING_DP)
                }
            }
            addView(titleView)

            val descView = TextView(context).apply {
                text = description
                // An alpha of 200 out of 255 makes the description slightly dimmer than the pure
                // white title.
                setTextColor(Color.argb(200, 255, 255, 255))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, DESCRIPTION_FONT_SIZE_SP)
                gravity = android.view.Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = AlbumPickerUtil.dpToPx(context, TITLE_DESC_SPACING_DP)
                }
            }
            addView(descView)
        }
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun dismiss() {
        // GONE removes the overlay from layout, not just from sight; it stays attached and show
        // can bring it back.
        visibility = View.GONE
    }

    companion object {
        private const val OVERLAY_ALPHA = 0.7f
        private const val CARD_WIDTH_DP = 260
        private const val CARD_PADDING_HORIZONTAL_DP = 24
        private const val CARD_PADDING_VERTICAL_DP = 12
        private const val ICON_SIZE_DP = 28
        private const val ICON_TITLE_SPACING_DP = 16
        private const val TITLE_DESC_SPACING_DP = 8
        private const val TITLE_FONT_SIZE_SP = 18f
        private const val DESCRIPTION_FONT_SIZE_SP = 15f
    }
}
