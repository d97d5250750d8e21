/*
 * Lists every mic-seat layout option from MicSeatOptions.all and marks the option at selectedIndex
 * with a check icon and a stroke. The style given at construction is applied once per inflated
 * view in onCreateViewHolder, where it chooses the stroke drawable and whether the compact row
 * sizing is used. After that, bind only updates the content and the selection marks. A tap reports
 * the tapped adapter position through onPick, but the adapter never changes selectedIndex itself,
 * so the highlight moves only when the caller assigns it.
 */
package com.fendavia.room.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemMicSeatOptionBinding
import com.fendavia.core.R.string.room_mic_seat_count
import com.fendavia.core.ext.dp
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.room.model.MicSeatOption
import com.fendavia.room.model.MicSeatOptions

/** Mic-seat layout option list, shown as a row or a grid. */
class MicSeatOptionAdapter(
    private val style: Style,
    private val onPick: (Int) -> Unit,
) : RecyclerView.Adapter<MicSeatOptionAdapter.SeatViewHolder>() {

    /**
     * ROW uses the compact sizes from the companion and the small stroke drawable, while GRID
     * keeps the sizes of the inflated layout.
     */
    enum class Style { ROW, GRID }

    /**
     * These constants are used only for ROW style. The DP values go through dp(), and ROW_LABEL_SP
     * is applied as scaled pixels.
     */
    private companion object {
        const val ROW_CARD_SIZE_DP = 70
        const val ROW_ITEM_GAP_DP = 8
        const val ROW_CHECK_SIZE_DP = 16
        const val ROW_LABEL_TOP_GAP_DP = 6
        const val ROW_LABEL_SP = 12
    }

    private val options: List<MicSeatOption> = MicSeatOptions.all
    var selectedIndex: Int = 0
        set(value) {
            // Out-of-range values and the current value are ignored. For example, with 4 options,
            // -1 or 4 leave the selection as it is, and setting the same index again causes no
            // rebind.
            if (value < 0 || value >= options.size || value == field) return
            field = value
            // Every item is rebound, so the previously selected card loses its marks and the new
            // one gains them.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeatViewHolder {
        val binding = ItemMicSeatOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.viewSeatStroke.setBackgroundResource(
            if (style == Style.ROW) R.drawable.bg_mic_seat_stroke_small else R.drawable.bg_mic_seat_stroke,
        )
        if (style == Style.ROW) applyRowStyle(binding)
        return SeatViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SeatViewHolder, position: Int) {
        holder.bind(options[position], position == selectedIndex)
    }

    /** Row layout: narrower card, smaller selection check, tighter label. */
    private fun applyRowStyle(binding: ItemMicSeatOptionBinding) {
        // The margins change only when the parent supplied RecyclerView.LayoutParams. Only the end
        // margin is kept, so 70dp cards sit 8dp apart with no leading gap.
        binding.root.layoutParams?.let { lp ->
            (lp as? RecyclerView.LayoutParams)?.apply {
                width = ROW_CARD_SIZE_DP.dp()
                marginStart = 0
                marginEnd = ROW_ITEM_GAP_DP.dp()
                bottomMargin = 0
                binding.root.layoutParams = this
            }
        }
        val checkSize = ROW_CHECK_SIZE_DP.dp()
        binding.ivSeatCheck.layoutParams?.apply {
            width = checkSize
            height = checkSize
            binding.ivSeatCheck.layoutParams = this
        }
        (binding.tvSeatLabel.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            topMargin = ROW_LABEL_TOP_GAP_DP.dp()
            binding.tvSeatLabel.layoutParams = this
        }
        binding.tvSeatLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, ROW_LABEL_SP.toFloat())
    }

    inner class SeatViewHolder(
        private val binding: ItemMicSeatOptionBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener is attached once per holder, and bindingAdapterPosition is read at tap
            // time, so it reflects the position the holder is currently bound to.
            binding.root.onClick { onPick(bindingAdapterPosition) }
        }

        fun bind(option: MicSeatOption, selected: Boolean) {
            binding.ivSeatPreview.setImageResource(option.previewRes)
            binding.tvSeatLabel.text = binding.root.context.getString(
                room_mic_seat_count,
                option.seatCount,
            )
            // The check and the stroke are both shown only for the selected option and are set to
            // gone otherwise, so a recycled view never keeps an old highlight.
            binding.ivSeatCheck.visibleOrGone(selected)
            binding.viewSeatStroke.visibleOrGone(selected)
        }
    }
}
