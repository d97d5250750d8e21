/*
 * Builds the album grid from the store. The media flow feeds the adapter, and the selection flow
 * refreshes only the badges. loadIfPermitted starts the one album load once a read permission is
 * granted, and it is tried again when the window regains focus. bind sets up a cell by cancelling
 * that cell's previous thumbnail job and starting a new one in the view's scope, while bindBadge
 * redraws the number, fill and dimming from store.selectionIndexOf. All coroutines share one
 * main-thread scope, which is cancelled when the view leaves its window.
 */
package io.trtc.tuikit.atomicx.albumpicker.view.common

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.router.BitmapDecoder
import app.router.ThumbnailLoader
import com.fendavia.chat.R
import fastscroll.DateFastScroller
import io.trtc.tuikit.albumpickercore.api.AlbumMediaModel
import io.trtc.tuikit.albumpickercore.api.DateProvider
import io.trtc.tuikit.albumpickercore.api.AlbumPickerCoreLanguage
import io.trtc.tuikit.albumpickercore.api.AlbumPickerCoreTheme
import io.trtc.tuikit.albumpickercore.api.AlbumPickerMediaType
import io.trtc.tuikit.albumpickercore.api.AlbumPickerStore
import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerMediaFilter
import io.trtc.tuikit.atomicx.albumpicker.util.AlbumPickerUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The album grid both picker styles show: square thumbnails of the store's media with a tick
 * badge (its selection number), video durations, the date fast scroller, and the permission
 * overlay while the album may not be read. Tapping a badge ticks the item; tapping the picture
 * calls [onItemClick].
 */
class AlbumPickerGridView(
    context: Context,
    private val store: AlbumPickerStore,
    private val filter: AlbumPickerMediaFilter,
    spanCount: Int,
    private val onItemClick: (AlbumMediaModel) -> Unit,
) : FrameLayout(context) {

    private val theme = AlbumPickerCoreTheme.getInstance(context)
    /**
     * Main.immediate lets the collectors and thumbnail jobs touch views directly, and cancelling
     * this one scope stops all of them together.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val decoder = BitmapDecoder(context)
    private val adapter = GridAdapter()
    /**
     * Public, so the picker screens can reach the list; the span count is fixed when the grid is
     * built.
     */
    val recyclerView = RecyclerView(context).apply {
        layoutManager = GridLayoutManager(context, spanCount)
        adapter = this@AlbumPickerGridView.adapter
    }
    private val emptyView = TextView(context).apply {
        text = AlbumPickerCoreLanguage.getString(context, R.string.album_picker_empty)
        setTextColor(theme.textColorSecondary)
        gravity = Gravity.CENTER
        visibility = GONE
    }
    /**
     * Starts dismissed; only loadIfPermitted shows it, when no album permission is held.
     */
    private val permissionOverlay = PermissionOverlayView(context, PermissionOverlayType.ALBUM).apply { dismiss() }
    private var loaded = false

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The scroller labels the first visible row with that item's date.
        val scroller = DateFastScroller(context, recyclerView, DateProvider { position ->
            store.state.medias.value.getOrNull(position)?.dateAdded ?: -1L
        })
        // The scroller is 200 dp wide on the end edge over the full height; the date lookup above
        // gives -1 for a position that has no item.
        addView(scroller, LayoutParams(AlbumPickerUtil.dpToPx(context, 200), LayoutParams.MATCH_PARENT, Gravity.END))
        // Added last, so it draws over the grid, the empty text and the scroller.
        addView(permissionOverlay)
        // Each emission replaces the whole list and redraws every cell through submit.
        scope.launch { store.state.medias.collect { adapter.submit(it) } }
        // Removing one item can renumber every other selected item, so all rows are refreshed, but
        // with the badge payload, which skips reloading thumbnails.
        scope.launch { store.state.selectedMedias.collect { adapter.notifyItemRangeChanged(0, adapter.itemCount, PAYLOAD_BADGE) } }
    }

    /** Loads the album once reading it is allowed; otherwise shows the overlay and asks. */
    fun loadIfPermitted() {
        // After the first successful start, later calls from attach or focus changes do nothing.
        if (loaded) return
        if (!hasAlbumPermission()) {
            permissionOverlay.show()
            (context as? Activity)?.let { ActivityCompat.requestPermissions(it, albumPermissions(), REQUEST_CODE) }
            return
        }
        permissionOverlay.dismiss()
        // Set before the load starts, so a focus change during loading cannot start a second one.
        loaded = true
        // ALL passes null instead of a media type to loadMedias.
        val type = when (filter) {
            AlbumPickerMediaFilter.ALL -> null
            AlbumPickerMediaFilter.IMAGE -> AlbumPickerMediaType.IMAGE
            AlbumPickerMediaFilter.VIDEO -> AlbumPickerMediaType.VIDEO
        }
        scope.launch {
            store.loadMedias(type)
            // Checked only once loadMedias has returned, so the empty text never shows while the
            // first load is still running.
            emptyView.visibility = if (store.state.medias.value.isEmpty()) VISIBLE else GONE
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Back from the permission dialog: the album may be readable now.
        if (hasWindowFocus && !loaded && hasAlbumPermission()) loadIfPermitted()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.cancel()
    }

    /**
     * Either permission is enough: on Android 13 and later, a grant of only READ_MEDIA_IMAGES
     * already counts as access.
     */
    private fun hasAlbumPermission(): Boolean = albumPermissions().any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    private fun albumPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    private fun toggle(media: AlbumMediaModel) {
        // A true return means the toggle took effect; on false, the toast below gives a reason.
        if (store.toggleSelection(media)) return
        val config = store.config
        // The reason is inferred: a refused video while there is still room counts as too long.
        // For example, with a limit of 9 and 3 picked, a refused video shows the too-long text,
        // and with 9 picked it shows the limit.
        val res = if (media.mediaType == AlbumPickerMediaType.VIDEO && store.state.selectedMedias.value.size < config.maxSelectionCount) {
            AlbumPickerCoreLanguage.getString(context, R.string.album_picker_video_too_long)
        } else {
            AlbumPickerCoreLanguage.getString(context, R.string.album_picker_max_selection, config.maxSelectionCount)
        }
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show()
    }

    private inner class GridAdapter : RecyclerView.Adapter<GridHolder>() {
        private var items: List<AlbumMediaModel> = emptyList()

        /**
         * The whole list is swapped and every row is redrawn, with no diffing.
         */
        fun submit(list: List<AlbumMediaModel>) {
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridHolder = GridHolder(parent.context)

        override fun onBindViewHolder(holder: GridHolder, position: Int) = holder.bind(items[position])

        /**
         * A badge payload rebinds only the badge and dimming; any other update does a full bind
         * with a new thumbnail load.
         */
        override fun onBindViewHolder(holder: GridHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.contains(PAYLOAD_BADGE)) holder.bindBadge(items[position]) else holder.bind(items[position])
        }
    }

    private inner class GridHolder(context: Context) : RecyclerView.ViewHolder(SquareFrame(context)) {
        private val frame = itemView as SquareFrame
        private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        private val badge = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            textSize = theme.smallFontSize
        }
        private val duration = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = theme.smallFontSize
        }
        private var job: Job? = null

        init {
            val gap = AlbumPickerUtil.dpToPx(context, 1)
            frame.setPadding(gap, gap, gap, gap)
            frame.addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            val size = AlbumPickerUtil.dpToPx(context, 22)
            val margin = AlbumPickerUtil.dpToPx(context, 6)
            frame.addView(badge, LayoutParams(size, size, Gravity.TOP or Gravity.END).apply { setMargins(margin, margin, margin, margin) })
            frame.addView(duration, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START).apply { setMargins(margin, margin, margin, margin) })
        }

        fun bind(media: AlbumMediaModel) {
            // Holders are recycled, so the load started for the previous item is cancelled and the
            // image cleared before this item's load starts.
            job?.cancel()
            image.setImageDrawable(null)
            image.setOnClickListener { onItemClick(media) }
            badge.setOnClickListener { toggle(media) }
            // The duration text is set for every item but shown only for videos.
            duration.visibility = if (media.mediaType == AlbumPickerMediaType.VIDEO) VISIBLE else GONE
            duration.text = formatDuration(media.duration)
            bindBadge(media)
            job = scope.launch {
                // The loader gets the job's own coroutine scope, so cancelling job in a later bind
                // or detaching the view stops it.
                ThumbnailLoader(true, decoder, media.path, media.uri, media.mediaType, image).load(this)
            }
        }

        fun bindBadge(media: AlbumMediaModel) {
            val index = store.selectionIndexOf(media)
            // An index above 0 means selected and is shown as the number; 0 or less leaves the
            // badge blank.
            badge.text = if (index > 0) index.toString() else ""
            badge.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // Unselected badges get a translucent black fill (alpha 60 of 255) inside the same
                // white ring.
                setColor(if (index > 0) theme.currentPrimaryColor else Color.argb(60, 0, 0, 0))
                setStroke(AlbumPickerUtil.dpToPx(badge.context, 1), Color.WHITE)
            }
            // Selected pictures are dimmed to 0.7 opacity.
            image.alpha = if (index > 0) 0.7f else 1f
        }
    }

    /** A cell as tall as it is wide. */
    private class SquareFrame(context: Context) : FrameLayout(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Passing the width spec as the height spec makes each cell as tall as its column is
            // wide.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        }
    }

    companion object {
        private const val PAYLOAD_BADGE = "badge"
        private const val REQUEST_CODE = 0x4E1

        /**
         * Whole seconds are cut from milliseconds and minutes are not wrapped into hours: 75500 ms
         * gives "1:15", and 3725000 ms gives "62:05".
         */
        private fun formatDuration(ms: Int): String {
            val seconds = ms / 1000
            return "%d:%02d".format(seconds / 60, seconds % 60)
        }
    }
}
