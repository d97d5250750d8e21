/*
 * Renders official messages in a RecyclerView, using one of two row layouts depending on whether
 * an item carries an order. Order rows are bound through WithdrawalOrderBinder. Other rows go
 * through MessageViewHolder, which fills the title, content, rich-text blocks and timestamp, and
 * shows accept and decline buttons for withdrawal receipts. The adapter's callbacks are handed to
 * each holder when it is created. Every holder is cleared when recycled so a reused row carries no
 * earlier item or rich-text state.
 */
package com.fendavia.message.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemOfficialMessageBinding
import com.fendavia.chat.databinding.ItemOfficialOrderMessageBinding
import com.fendavia.core.R
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.message.model.OfficialMessageItem
import com.fendavia.message.widget.OfficialRichTextBinder
import com.fendavia.message.widget.WithdrawalOrderBinder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OfficialMessageAdapter(
    private val onOpenLink: (String) -> Unit,
    private val onConfirmMessage: (Long) -> Unit,
    private val onConfirmReceipt: (Long, Boolean) -> Unit
) : ListAdapter<OfficialMessageItem, RecyclerView.ViewHolder>(Diff) {

    /**
     * A non-null order selects the order layout regardless of the item's other fields.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position).order != null) TYPE_ORDER else TYPE_MESSAGE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_ORDER) {
            val binding = ItemOfficialOrderMessageBinding.inflate(inflater, parent, false)
            OrderViewHolder(binding, onConfirmMessage, onOpenLink)
        } else {
            val binding = ItemOfficialMessageBinding.inflate(inflater, parent, false)
            MessageViewHolder(binding, onOpenLink, onConfirmReceipt)
        }
    }

    /**
     * Binding is routed by holder class, which lines up with the view type because
     * onCreateViewHolder builds the holder from that same type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is OrderViewHolder -> holder.binder.bind(getItem(position))
            is MessageViewHolder -> holder.bind(getItem(position))
        }
    }

    /**
     * Clearing drops the bound item and rich-text content, so a reused holder cannot act on or
     * show a row it no longer displays.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder) {
            is OrderViewHolder -> holder.binder.clear()
            is MessageViewHolder -> holder.clear()
        }
        super.onViewRecycled(holder)
    }

    /**
     * Rows are matched by stableId and rebound only when equals reports a difference between the
     * old and new item.
     */
    private object Diff : DiffUtil.ItemCallback<OfficialMessageItem>() {
        override fun areItemsTheSame(oldItem: OfficialMessageItem, newItem: OfficialMessageItem): Boolean =
            oldItem.stableId == newItem.stableId

        override fun areContentsTheSame(oldItem: OfficialMessageItem, newItem: OfficialMessageItem): Boolean =
            oldItem == newItem
    }

    class OrderViewHolder(
        binding: ItemOfficialOrderMessageBinding,
        onConfirmMessage: (Long) -> Unit,
        onOpenLink: (String) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        val binder = WithdrawalOrderBinder(binding, onConfirmMessage, onOpenLink)
    }

    class MessageViewHolder(
        private val binding: ItemOfficialMessageBinding,
        onOpenLink: (String) -> Unit,
        private val onConfirmReceipt: (Long, Boolean) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        private val richTextBinder = OfficialRichTextBinder(binding.richTextContainer, onOpenLink)
        /**
         * Holds the item from the last bind so that the click listeners, set once in init, act on
         * the current row; it is null after clear.
         */
        private var boundItem: OfficialMessageItem? = null

        init {
            // Declining reports nothing through the callbacks; for receipt messages it only shows
            // a toast pointing to customer service.
            binding.btnDecline.onClick {
                if (boundItem?.withdrawalReceiptOrderId != null) {
                    binding.root.context.toast(R.string.message_withdrawal_contact_customer_service)
                }
            }
            binding.btnAccept.onClick {
                confirmReceipt(accepted = true)
            }
        }

        fun bind(item: OfficialMessageItem) {
            boundItem = item
            // Both buttons appear only when the message has a withdrawal receipt order id.
            val canConfirmReceipt = item.withdrawalReceiptOrderId != null
            binding.btnDecline.isVisible = canConfirmReceipt
            binding.btnAccept.isVisible = canConfirmReceipt

            // A non-zero titleRes takes precedence over the plain title text.
            val title = if (item.titleRes != 0) {
                binding.root.context.getString(item.titleRes)
            } else {
                item.title
            }
            binding.tvTitle.text = title
            binding.tvTitle.isVisible = title.isNotBlank()
            binding.tvContent.isVisible = item.content.isNotBlank()
            binding.tvContent.text = item.content
            binding.richTextContainer.isVisible = item.blocks.isNotEmpty()
            // Cards with rich-text blocks get 14dp top and bottom padding and plain cards get
            // 16dp, while the left and right padding are kept.
            val paddingDp = if (item.blocks.isNotEmpty()) 14f else 16f
            val paddingPx = binding.root.context.dp2px(paddingDp)
            binding.cardMessage.setPadding(
                binding.cardMessage.paddingLeft,
                paddingPx,
                binding.cardMessage.paddingRight,
                paddingPx
            )
            richTextBinder.bind(item.blocks)
            binding.tvTime.isVisible = item.showTimestamp
            // Seconds are multiplied by 1000 for Date, so 90 seconds becomes 90000 ms; a hidden
            // timestamp still resets the text to empty so a recycled row shows no old time.
            binding.tvTime.text = if (item.showTimestamp) {
                SimpleDateFormat("MM.dd  HH:mm", Locale.getDefault())
                    .format(Date(item.timestampSeconds * 1_000L))
            } else {
                ""
            }
        }

        fun clear() {
            boundItem = null
            richTextBinder.clear()
        }

        // Only messages carrying a withdrawal receipt order can be confirmed; the message id is reported.
        private fun confirmReceipt(accepted: Boolean) {
            // A click arriving after clear finds no bound item and does nothing.
            val item = boundItem ?: return
            if (item.withdrawalReceiptOrderId != null) {
                onConfirmReceipt(item.id, accepted)
            }
        }

    }

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private companion object {
        const val TYPE_MESSAGE = 0
        const val TYPE_ORDER = 1
    }
}
