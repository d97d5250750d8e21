/*
 * Pages a banner of room asset balances, one page per asset, with an icon and a shortened balance
 * text. Each holder measures its own fixed width once, then adds the measured width of the balance
 * text on every bind. The result is reported through onContentWidthNeeded so the caller can size
 * the banner. updateBalance changes one asset in place and redraws only the pages that show it.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemRoomAssetPageBinding
import com.fendavia.core.ext.toKMStringWithin
import com.fendavia.room.model.RoomAsset
import com.fendavia.room.model.RoomAssetType
import com.youth.banner.adapter.BannerAdapter
import kotlin.math.ceil

/**
 * Shared by display and by the unchanged-text check in updateBalance, so both compare the same
 * shortened string.
 */
private const val BALANCE_MAX_CHARS = 6

class RoomAssetBannerAdapter(
    datas: List<RoomAsset>,
    private val onContentWidthNeeded: (Int) -> Unit,
) : BannerAdapter<RoomAsset, RoomAssetBannerAdapter.AssetViewHolder>(datas) {

    fun updateBalance(type: RoomAssetType, balance: Long) {
        // Only the first asset of the given type is updated, and an unknown type is ignored.
        val index = mDatas.indexOfFirst { it.type == type }
        if (index < 0) return
        val old = mDatas[index]
        if (old.balance == balance) return
        mDatas[index] = old.copy(balance = balance)
        // No rebind needed when the shortened text shown stays the same
        if (old.balance.toKMStringWithin(BALANCE_MAX_CHARS) == balance.toKMStringWithin(BALANCE_MAX_CHARS)) {
            // For example, two balances that both shorten to the same text need no redraw.
            return
        }
        // In loop mode the banner can show one data item at more than one adapter position, so
        // every position whose real position is index gets notified.
        val itemCount = getItemCount()
        for (i in 0 until itemCount) {
            if (getRealPosition(i) == index) {
                notifyItemChanged(i)
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): AssetViewHolder {
        val binding = ItemRoomAssetPageBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
            // Makes each page fill the banner's page area.
            root.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
        }
        return AssetViewHolder(binding)
    }

    override fun onBindView(holder: AssetViewHolder, data: RoomAsset, position: Int, size: Int) {
        holder.bind(data)
        // Runs after bind so the reported width includes the new balance text.
        onContentWidthNeeded(holder.contentWidthNeeded())
    }

    class AssetViewHolder(
        private val binding: ItemRoomAssetPageBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Measured once with empty balance text and no size limits, giving the width of everything
         * on the page except the balance text.
         */
        private val fixedWidth: Int = run {
            binding.tvAssetBalance.text = ""
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            binding.root.measure(spec, spec)
            binding.root.measuredWidth
        }

        private var contentWidthPx: Int = fixedWidth

        fun bind(asset: RoomAsset) {
            binding.ivAssetIcon.setImageResource(asset.type.iconRes)
            val balanceText = asset.balance.toKMStringWithin(BALANCE_MAX_CHARS)
            binding.tvAssetBalance.text = balanceText
            // The width is rounded up so the text is not cut off by a fractional pixel.
            val textWidth = ceil(binding.tvAssetBalance.paint.measureText(balanceText)).toInt()
            contentWidthPx = fixedWidth + textWidth
        }

        fun contentWidthNeeded(): Int = contentWidthPx
    }
}
