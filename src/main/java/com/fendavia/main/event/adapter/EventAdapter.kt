/*
 * Shows event cards in a RecyclerView, where submit replaces the whole list and redraws every row.
 * Each bound row shows the card's status through its pill background, icon, label and text color,
 * and passes taps to the supplied callback.
 */
package com.fendavia.main.event.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemEventBinding
import com.fendavia.main.event.model.EventCardUi

class EventAdapter(
    private val onClick: (EventCardUi) -> Unit,
) : RecyclerView.Adapter<EventAdapter.Holder>() {

    private val items = mutableListOf<EventCardUi>()

    @SuppressLint("NotifyDataSetChanged")
    fun submit(list: List<EventCardUi>) {
        // Copies into an owned list, so later changes to the caller's list do not reach the
        // adapter until the next submit; the whole list is refreshed rather than diffed.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemEventBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class Holder(private val binding: ItemEventBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: EventCardUi) {
            val ctx = binding.root.context
            val status = item.status
            binding.ivBanner.setUrl(item.imageUrl)
            binding.tvTitle.text = item.title
            binding.layoutPill.setBackgroundResource(status.pillBgRes)
            binding.ivStatus.setImageResource(status.iconRes)
            binding.tvStatus.setText(status.labelRes)
            binding.tvStatus.setTextColor(ContextCompat.getColor(ctx, status.textColorRes))
            // The lambda captures this item, and a recycled holder's listener is replaced on each
            // bind, so a tap never reports the row's previous card.
            binding.root.setOnClickListener { onClick(item) }
        }
    }
}
