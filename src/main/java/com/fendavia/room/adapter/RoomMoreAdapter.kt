/*
 * Shows a grid of room options, made of section headers and tappable entries. Headers fill a whole
 * grid row through spanSizeLookup, and entries take one cell. submit replaces the whole list.
 * applySwitch changes one entry's switch state in place and redraws only that row. A click never
 * flips the switch by itself: it reports the entry and the state it asks for, and the caller
 * decides whether to apply that state through applySwitch.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemRoomMoreEntryBinding
import com.fendavia.chat.databinding.ItemRoomMoreHeaderBinding
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.room.model.RoomMoreEntry
import com.fendavia.room.model.RoomMoreRow
import com.fendavia.room.model.RoomMoreSection

class RoomMoreAdapter(
    private val onEntryClick: (RoomMoreEntry, newSwitchState: Boolean) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A row's position here is its adapter position, and its class (Header or Entry) decides its
     * view type.
     */
    private val rows = mutableListOf<RoomMoreRow>()

    /**
     * A header returns SPAN_COUNT (4), so it takes a full line only if the GridLayoutManager using
     * this lookup also has 4 spans; every other row takes one cell.
     */
    val spanSizeLookup: GridLayoutManager.SpanSizeLookup =
        object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                when (getItemViewType(position)) {
                    TYPE_HEADER -> SPAN_COUNT
                    else -> 1
                }
        }

    /**
     * Replaces all rows and redraws everything without diffing, so scroll-sensitive animations are
     * lost on each submit.
     */
    fun submit(list: List<RoomMoreRow>) {
        rows.clear()
        rows.addAll(list)
        notifyDataSetChanged()
    }

    fun applySwitch(entry: RoomMoreEntry, on: Boolean) {
        // Matches by identity (===), so the entry passed in must be the very instance held in the
        // submitted rows; an equal copy is not found and the call does nothing.
        val idx = rows.indexOfFirst { it is RoomMoreRow.Entry && it.entry === entry }
        if (idx < 0) return
        (rows[idx] as RoomMoreRow.Entry).switchOn = on
        notifyItemChanged(idx)
    }

    override fun getItemViewType(position: Int): Int =
        if (rows[position] is RoomMoreRow.Header) TYPE_HEADER else TYPE_ENTRY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            HeaderViewHolder(ItemRoomMoreHeaderBinding.inflate(inflater, parent, false))
        } else {
            EntryViewHolder(ItemRoomMoreEntryBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * The casts hold because getItemViewType and this when both branch on the same row class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is RoomMoreRow.Header -> (holder as HeaderViewHolder).bind(row)
            is RoomMoreRow.Entry -> (holder as EntryViewHolder).bind(row)
        }
    }

    override fun getItemCount(): Int = rows.size

    class HeaderViewHolder(
        private val binding: ItemRoomMoreHeaderBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(row: RoomMoreRow.Header) {
            binding.tvTitle.setText(row.section.titleRes)
            // The top padding is set on every bind, so a recycled header does not keep the
            // previous section's gap.
            binding.tvTitle.setPadding(
                binding.tvTitle.paddingLeft,
                row.section.topGapDp.dp2px(),
                binding.tvTitle.paddingRight,
                binding.tvTitle.paddingBottom,
            )
        }
    }

    inner class EntryViewHolder(
        private val binding: ItemRoomMoreEntryBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(row: RoomMoreRow.Entry) {
            val entry = row.entry
            // FEATURES entries wrap their content, while all other sections get a fixed 70 dp
            // height; this is reset on every bind because holders are reused across sections.
            binding.root.layoutParams = binding.root.layoutParams.apply {
                height = if (entry.section == RoomMoreSection.FEATURES) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    SETTINGS_ITEM_HEIGHT_DP.dp2px()
                }
            }
            binding.ivIcon.layoutParams = (binding.ivIcon.layoutParams as ViewGroup.MarginLayoutParams).apply {
                width = entry.iconWidthDp.dp2px()
                height = entry.iconHeightDp.dp2px()
            }
            binding.tvLabel.setText(entry.labelRes)
            // With a hint the label is held to 1 line, and without one (hintRes 0) it may take 2.
            binding.tvLabel.maxLines = if (entry.hintRes != 0) 1 else 2
            binding.tvHint.visibleOrGone(entry.hintRes != 0)
            if (entry.hintRes != 0) {
                binding.tvHint.setText(entry.hintRes)
            }
            renderIcon(row)
            renderSwitch(row)
            binding.root.onClick {
                // The requested state is true only for a switchable entry that is currently off; a
                // switchable entry that is on asks for false, and a non-switchable entry always
                // passes false.
                onEntryClick(entry, entry.switchable && !row.switchOn)
            }
        }

        private fun renderIcon(row: RoomMoreRow.Entry) {
            // The on-icon follows switchOn even when the switch control itself is hidden.
            binding.ivIcon.setImageResource(
                if (row.switchOn) row.entry.iconOnRes else row.entry.iconRes,
            )
        }

        private fun renderSwitch(row: RoomMoreRow.Entry) {
            // An entry can be switchable but have showSwitch false; its click still reports a
            // toggle, but only the icon shows the state.
            val show = row.entry.switchable && row.entry.showSwitch
            binding.layoutSwitch.visibleOrGone(show)
            if (!show) return
            binding.layoutSwitch.isSelected = row.switchOn
            // Turning the switch on slides the knob 7 dp; turning it off puts it back at 0.
            binding.viewKnob.translationX = if (row.switchOn) {
                KNOB_TRAVEL_DP.dp2px().toFloat()
            } else {
                0f
            }
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ENTRY = 1
        const val SPAN_COUNT = 4
        const val SETTINGS_ITEM_HEIGHT_DP = 70
        const val KNOB_TRAVEL_DP = 7
    }
}
