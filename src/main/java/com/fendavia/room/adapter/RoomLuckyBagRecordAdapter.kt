/*
 * Lists lucky bag records. Each row shows the total coins, the creation time, and the amounts
 * claimed and returned. submit replaces the whole list and redraws every row.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemRoomLuckyBagRecordBinding
import com.fendavia.core.ext.toMoneyStyle
import com.fendavia.room.data.model.response.CoinRedPacketInfo

class RoomLuckyBagRecordAdapter : RecyclerView.Adapter<RoomLuckyBagRecordAdapter.RecordViewHolder>() {

    private val records = mutableListOf<CoinRedPacketInfo>()

    /**
     * The records are copied, so later changes to the caller's list are not shown until the next
     * submit.
     */
    fun submit(list: List<CoinRedPacketInfo>) {
        records.clear()
        records.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        val binding = ItemRoomLuckyBagRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecordViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        holder.bind(records[position])
    }

    override fun getItemCount(): Int = records.size

    class RecordViewHolder(
        private val binding: ItemRoomLuckyBagRecordBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * All three coin amounts go through toMoneyStyle, so they share one number format.
         */
        fun bind(record: CoinRedPacketInfo) {
            val total = record.totalCoins.toMoneyStyle()
            binding.tvAmount.text = total
            // A missing creation time shows as blank text.
            binding.tvTime.text = record.createTime.orEmpty()
            binding.tvClaimedValue.text = record.claimed.toMoneyStyle()
            binding.tvRefundedValue.text = record.returned.toMoneyStyle()
        }
    }
}
