/*
 * Draws a header bar whose tick mirrors the selection state of the item being previewed, and whose
 * taps write that state back to the store. Observation is explicit: startObserving makes a fresh
 * scope that combines the current preview media with the selection and redraws the tick on each
 * change, and stopObserving cancels it. The fromSelection flag has to be set before observation
 * stops, because it decides at tap time between marking and toggling, and at stop time whether
 * pending removals are committed.
 */
package io.trtc.tuikit.atomicx.albumpicker.view.likewechat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import io.trtc.tuikit.albumpickercore.api.AlbumPickerCoreTheme
import io.trtc.tuikit.albumpickercore.api.AlbumPickerStore
import io.trtc.tuikit.atomicx.albumpicker.util.AlbumPickerUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Header of the WeChat-style preview: a back arrow ([onBack]) and the tick of the previewed item.
 * In a preview of the selection, unticking only marks the item for removal (the list stays as it
 * is until the preview closes); elsewhere the tick selects and deselects at once.
 */
@SuppressLint("ViewConstructor")
class WeChatPreviewHeaderView(
    context: Context,
    private val store: AlbumPickerStore,
    private val onBack: () -> Unit,
) : FrameLayout(context) {

    private val theme = AlbumPickerCoreTheme.getInstance(context)
    /**
     * Set for each show; read when the tick is tapped and when observation stops.
     */
    private var fromSelection = false
    /**
     * Null while not observing; replaced on every start.
     */
    private var scope: CoroutineScope? = null

    private val tick = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = theme.smallFontSize
        setOnClickListener { toggleCurrent() }
    }

    init {
        setBackgroundColor(Color.argb(160, 0, 0, 0))
        val pad = AlbumPickerUtil.dpToPx(context, 12)
        setPadding(pad, pad, pad, pad)
        val back = ImageView(context).apply {
            setImageResource(android.R.drawable.ic_media_previous)
            setOnClickListener { onBack() }
        }
        val size = AlbumPickerUtil.dpToPx(context, 28)
        addView(back, LayoutParams(size, size, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(tick, LayoutParams(size, size, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    fun setPreviewFromSelection(fromSelection: Boolean) {
        this.fromSelection = fromSelection
    }

    fun startObserving() {
        // Cancelling any old scope first keeps a single collector if start is called twice without
        // a stop.
        scope?.cancel()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also { s ->
            s.launch {
                // The combined values are thrown away; the pair only triggers renderTick, which
                // reads both flows' current values itself.
                store.state.currentPreviewMedia.combine(store.state.selectedMedias) { _, _ -> Unit }
                    .collect { renderTick() }
            }
        }
    }

    fun stopObserving() {
        scope?.cancel()
        scope = null
        // Items unticked in the selection preview leave the selection once it closes.
        if (fromSelection) store.commitPendingRemovals()
    }

    private fun toggleCurrent() {
        val media = store.state.currentPreviewMedia.value ?: return
        if (fromSelection) {
            // An item that is not in the selection cannot be marked, so the tap does nothing.
            val item = store.state.selectedMedias.value.firstOrNull { it.media.id == media.id } ?: return
            // Flips the mark, so a second tap on a marked item unmarks it.
            store.setPendingRemoval(media, !item.isPendingRemoval)
        } else {
            store.toggleSelection(media)
        }
    }

    private fun renderTick() {
        val media = store.state.currentPreviewMedia.value
        // With no current media the index is taken as 0.
        val index = if (media == null) 0 else store.selectionIndexOf(media)
        // Only a positive index is shown as a number with a filled circle; zero or below leaves an
        // empty, transparent circle with a white ring.
        tick.text = if (index > 0) index.toString() else ""
        // A new drawable is built on every render, so the fill always matches the latest index.
        tick.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(if (index > 0) theme.currentPrimaryColor else Color.TRANSPARENT)
            setStroke(AlbumPickerUtil.dpToPx(context, 1), Color.WHITE)
        }
    }
}
