/*
 * Renders one page of gift cells as a grid and keeps the highlighted cell in step with a shared
 * GiftSelection. submit copies the cells and finds the selected index. attachSelection registers
 * refreshSelection with the selection, so a later change notifies only the old and new selected
 * positions with a payload, and the payload overload of onBindViewHolder updates just the
 * background. Gift cells call selection.select when clicked, and lucky-bag cells call the optional
 * onLuckyBagClick.
 */
package com.fendavia.room.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemGiftBinding
import com.fendavia.core.R as CoreR
import com.fendavia.core.ext.gone
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.visible
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.room.model.GiftCell
import com.fendavia.room.model.GiftItem
import com.fendavia.room.model.GiftSelection
import com.fendavia.ui.utils.GlideUtils
import java.util.Locale

/**
 * 礼物网格：选中态由调用方的 [GiftSelection] 驱动，选中变化时只刷新变化项。
 */
class GiftAdapter(
    private val selection: GiftSelection,
    private val onLuckyBagClick: (() -> Unit)? = null,
) : RecyclerView.Adapter<GiftAdapter.GiftViewHolder>() {

    /**
     * Private copy of the submitted list, so later changes to the caller's list do not reach the
     * adapter.
     */
    private val cells = mutableListOf<GiftCell>()

    /** 当前选中位置，-1 表示无。 */
    private var selectedPosition = -1

    /**
     * Removal function returned by selection.addRefresh and invoked by detachSelection; null means
     * not subscribed, which also stops attachSelection from registering twice.
     */
    private var removeSelectionRefresh: (() -> Unit)? = null

    /** 订阅 [selection] 的选中变化；与 [detachSelection] 成对调用。 */
    fun attachSelection() {
        if (removeSelectionRefresh == null) {
            removeSelectionRefresh = selection.addRefresh(::refreshSelection)
        }
        // 订阅后立即同步一次选中态。
        refreshSelection()
    }

    fun detachSelection() {
        removeSelectionRefresh?.invoke()
        removeSelectionRefresh = null
    }

    fun submit(list: List<GiftCell>) {
        // Lists compare by content, so the same cells in the same order skip the full rebind.
        if (list == cells) return
        cells.clear()
        cells.addAll(list)
        // 数据变化后重新定位选中项。
        selectedPosition = indexOfSelected()
        notifyDataSetChanged()
    }

    private fun refreshSelection() {
        val newPos = indexOfSelected()
        if (newPos == selectedPosition) return
        // Only the old and new positions are redrawn, e.g. a move from 2 to 5 touches those two
        // cells; if the selected gift is not on this page the new index is -1, so only the old
        // highlight is cleared.
        if (selectedPosition != -1) notifyItemChanged(selectedPosition, PAYLOAD_SELECTION)
        if (newPos != -1) notifyItemChanged(newPos, PAYLOAD_SELECTION)
        selectedPosition = newPos
    }

    /**
     * Index of the first Gift cell the selection accepts, or -1 if none; lucky-bag cells never
     * match.
     */
    private fun indexOfSelected(): Int =
        cells.indexOfFirst { cell ->
            cell is GiftCell.Gift && selection.isSelected(cell.gift)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder =
        GiftViewHolder(
            ItemGiftBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        )

    override fun getItemCount() = cells.size

    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
        holder.bind(cells[position])
    }

    // 带 payload 时只刷新选中态，不重绑整格。
    override fun onBindViewHolder(
        holder: GiftViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        if (payloads.isNotEmpty()) {
            holder.bindSelection(cells[position])
        } else {
            holder.bind(cells[position])
        }
    }

    inner class GiftViewHolder(
        private val binding: ItemGiftBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(cell: GiftCell) {
            when (cell) {
                is GiftCell.Gift -> bindGift(binding.root.context, cell.gift)
                GiftCell.LuckyBag -> bindLuckyBag()
            }
        }

        // 仅选中态 payload 路径：只切格子背景。
        fun bindSelection(cell: GiftCell) {
            // A lucky-bag cell is always drawn unselected.
            renderSelection(cell is GiftCell.Gift && selection.isSelected(cell.gift))
        }

        private fun bindGift(context: Context, gift: GiftItem) {
            binding.tvGiftName.text = gift.name
            // Commas group the digits whatever the device locale, e.g. 12345 becomes 12,345.
            binding.tvGiftPrice.text = String.format(Locale.US, "%,d", gift.price)

            val giftIcon = gift.iconUrl
            GlideUtils.load(context, giftIcon, binding.ivGift, R.mipmap.ic_gift_placeholder)

            // The tag shows only for a non-empty URL; it is hidden explicitly because a reused
            // holder may still show a previous tag.
            binding.ivTag.visibleOrGone(!gift.tagUrl.isNullOrEmpty())
            val tagUrl = gift.tagUrl
            if (tagUrl != null) {
                GlideUtils.load(context, tagUrl, binding.ivTag, fitCenter = true)
            }

            binding.layoutPrice.visible()
            // 经验礼物用经验币，其余用金币。
            binding.ivPriceCoin.setImageResource(
                if (gift.isExperience) R.mipmap.ic_experience_coin_10
                else R.mipmap.ic_coin_14,
            )

            renderSelection(selection.isSelected(gift))
            // A click only updates the selection; the highlight moves when the selection calls the
            // registered refreshSelection.
            binding.root.onClick {
                selection.select(gift)
            }
        }

        private fun renderSelection(selected: Boolean) {
            if (selected) {
                binding.root.setBackgroundResource(R.drawable.ic_gift_selected)
            } else {
                binding.root.background = null
            }
        }

        /**
         * Each view that bindGift sets is reset here, because a recycled holder may still carry a
         * gift's tag, price, coin icon, background or click handler.
         */
        private fun bindLuckyBag() {
            binding.tvGiftName.setText(CoreR.string.room_more_lucky_bag)
            binding.ivGift.setImageResource(R.mipmap.ic_room_lucky_bag_entrance)
            binding.ivTag.gone()
            binding.layoutPrice.gone()
            binding.ivPriceCoin.setImageResource(R.mipmap.ic_coin_14)
            binding.root.background = null
            // If no onLuckyBagClick was supplied, the click does nothing.
            binding.root.onClick { onLuckyBagClick?.invoke() }
        }
    }

    private companion object {
        /** onBindViewHolder 仅选中态刷新所用的 payload。 */
        const val PAYLOAD_SELECTION = "payload_selection"
    }
}
