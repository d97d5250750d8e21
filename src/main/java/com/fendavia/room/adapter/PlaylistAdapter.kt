/*
 * Shows a room's playlist as a grid built from PlaylistRow items, where headers and LargePlays
 * rows take the full width and each Play row takes one column. spanSizeLookup tells the
 * GridLayoutManager this split, so that manager needs SPAN_COUNT spans. submitList swaps in a new
 * row list and diffs it against the old one, so only the rows that changed are rebound.
 * getItemViewType maps each row kind to a view holder, and onBindViewHolder casts the row back to
 * that kind. Taps on any large card or grid cell go to onPlayClick with that play.
 */
package com.fendavia.room.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemPlaylistBinding
import com.fendavia.chat.databinding.ItemPlaylistHeaderBinding
import com.fendavia.chat.databinding.ItemPlaylistLargeBinding
import com.fendavia.chat.databinding.ItemPlaylistLargeCardBinding
import com.fendavia.core.ext.marqueeWhenOverflow
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.room.model.PlaylistItem
import com.fendavia.room.model.PlaylistRow
import com.fendavia.ui.utils.GlideUtils

/** Full room playlist list. */
class PlaylistAdapter(
    private val onPlayClick: (PlaylistItem) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var rows: List<PlaylistRow> = emptyList()

    /**
     * With a header followed by six plays, the header fills one line, the next line holds four
     * plays and the line after that holds two.
     */
    val spanSizeLookup: GridLayoutManager.SpanSizeLookup =
        object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                when (getItemViewType(position)) {
                    TYPE_PLAY -> 1
                    else -> SPAN_COUNT
                }
        }

    fun submitList(newRows: List<PlaylistRow>) {
        val old = rows
        // rows is replaced before the diff runs, so the adapter already reports the new size when
        // the updates are dispatched. The callback reads only from the captured old list and
        // newRows.
        rows = newRows
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size

            override fun getNewListSize() = newRows.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                sameRow(old[oldItemPosition], newRows[newItemPosition])

            // Equality uses the equals of PlaylistRow. A row that sameRow treats as the same item
            // but whose content differs is rebound in place, not removed and inserted.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                old[oldItemPosition] == newRows[newItemPosition]
        }).dispatchUpdatesTo(this)
    }

    /**
     * Identity depends on the row kind: plays match by id, headers by title, and large rows by the
     * ordered list of their play ids. Reordering the plays inside a large row therefore counts as
     * a different row, and rows of different kinds never match.
     */
    private fun sameRow(a: PlaylistRow, b: PlaylistRow): Boolean =
        when {
            a is PlaylistRow.Play && b is PlaylistRow.Play -> a.play.id == b.play.id
            a is PlaylistRow.Header && b is PlaylistRow.Header -> a.title == b.title
            a is PlaylistRow.LargePlays && b is PlaylistRow.LargePlays ->
                a.plays.map { it.id } == b.plays.map { it.id }
            else -> false
        }

    override fun getItemCount(): Int = rows.size

    /**
     * These codes drive both onCreateViewHolder and spanSizeLookup.
     */
    override fun getItemViewType(position: Int): Int =
        when (rows[position]) {
            is PlaylistRow.Header -> TYPE_HEADER
            is PlaylistRow.Play -> TYPE_PLAY
            is PlaylistRow.LargePlays -> TYPE_LARGE
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any code other than header or large falls through to the standard play cell.
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(
                ItemPlaylistHeaderBinding.inflate(inflater, parent, false),
            )
            TYPE_LARGE -> LargeViewHolder(
                ItemPlaylistLargeBinding.inflate(inflater, parent, false),
            )
            else -> PlayViewHolder(
                ItemPlaylistBinding.inflate(inflater, parent, false),
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        // Each cast holds because the holder was created from getItemViewType for the row at this
        // same position.
        when (holder) {
            is HeaderViewHolder -> holder.bind(row as PlaylistRow.Header)
            is LargeViewHolder -> holder.bind(row as PlaylistRow.LargePlays)
            is PlayViewHolder -> holder.bind((row as PlaylistRow.Play).play)
        }
    }

    /** Section title. */
    inner class HeaderViewHolder(
        private val binding: ItemPlaylistHeaderBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(header: PlaylistRow.Header) {
            binding.tvTitle.text = header.title
        }
    }

    /** Row of up to 3 large cards. */
    inner class LargeViewHolder(
        private val binding: ItemPlaylistLargeBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        private val context: Context = binding.root.context
        private val cards =
            listOf(binding.cardOne, binding.cardTwo, binding.cardThree)

        fun bind(large: PlaylistRow.LargePlays) {
            // The loop always walks all three cards. Card i shows plays[i] when that play exists
            // and is gone otherwise. For example, two plays show cards one and two and hide card
            // three, and any plays after the third are not shown.
            cards.forEachIndexed { index, card ->
                val play = large.plays.getOrNull(index)
                card.root.visibleOrGone(play != null)
                if (play != null) bindCard(card, play)
            }
        }

        private fun bindCard(card: ItemPlaylistLargeCardBinding, play: PlaylistItem) {
            // A large card prefers the cover image and falls back to the icon when cover is null.
            val cover = play.cover ?: play.icon
            GlideUtils.load(context, cover, card.ivCover, R.mipmap.bg_play_item_placeholder)
            card.tvName.text = play.name
            card.tvName.marqueeWhenOverflow()
            // The corner mark is hidden when there is no labelIcon, so a recycled card never shows
            // a stale mark. When a labelIcon is present, it loads without transformation.
            card.ivCornerMark.visibleOrGone(play.labelIcon != null)
            play.labelIcon?.let { GlideUtils.load(context, it, card.ivCornerMark, dontTransform = true) }
            // The listener captures the play being bound, so a tap reports the item currently
            // shown on the card.
            card.root.onClick { onPlayClick(play) }
        }
    }

    /** Standard grid cell. */
    inner class PlayViewHolder(
        private val binding: ItemPlaylistBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        private val context: Context = binding.root.context

        fun bind(play: PlaylistItem) {
            // Unlike the large cards, the standard cell always loads the icon and never the cover.
            GlideUtils.load(context, play.icon, binding.ivPlay, R.mipmap.bg_play_item_placeholder)
            binding.tvName.text = play.name
            binding.tvName.marqueeWhenOverflow()
            binding.ivCornerMark.visibleOrGone(play.labelIcon != null)
            play.labelIcon?.let { GlideUtils.load(context, it, binding.ivCornerMark, dontTransform = true) }
            binding.root.onClick { onPlayClick(play) }
        }
    }

    /**
     * SPAN_COUNT is public because the grid's span count must equal it for full-width rows to fill
     * exactly one line.
     */
    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_LARGE = 2
        private const val TYPE_PLAY = 3
        const val SPAN_COUNT = 4
    }
}
