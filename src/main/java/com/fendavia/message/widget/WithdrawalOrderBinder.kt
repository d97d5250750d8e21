/*
 * Binds a withdrawal-order message into a card and, while the card is attached, refreshes its
 * status label and button countdown once a second. Each tick calls updateCountdown, which calls
 * bindStatus and returns the seconds left; when it returns zero or less, ticking stops. The attach
 * listener and bind both restart the tick, while detaching, clear and rebinding cancel it. As a
 * result, at most one tick is queued on the root view. The button clicks re-check the order's
 * state before calling onConfirmMessage or onOpenLink.
 */
package com.fendavia.message.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.fendavia.chat.databinding.ItemOfficialOrderMessageBinding
import com.fendavia.chat.databinding.ItemOrderMessageDetailBinding
import com.fendavia.core.R
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.message.model.OfficialMessageItem
import com.fendavia.message.model.WithdrawalOrder
import com.fendavia.message.model.WithdrawalOrderStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class WithdrawalOrderBinder(
    private val binding: ItemOfficialOrderMessageBinding,
    onConfirmMessage: (Long) -> Unit,
    onOpenLink: (String) -> Unit
) {
    /**
     * Both values are replaced by bind and reset by clear, so a recycled card never acts on the
     * previous item.
     */
    private var order: WithdrawalOrder? = null
    private var messageId = 0L

    // Refreshes the countdown once a second while time remains and the view is attached.
    private val tick = object : Runnable {
        override fun run() {
            // Here updateCountdown renders first, so a final non-positive value still updates the
            // views before the chain ends.
            if (updateCountdown() <= 0L || !binding.root.isAttachedToWindow) return
            binding.root.postDelayed(this, 1_000L)
        }
    }

    init {
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) = start()
            override fun onViewDetachedFromWindow(view: View) = stop()
        })
        // The click re-checks the same conditions that set isEnabled, because isEnabled is only
        // refreshed once per tick and the deadline may pass in between.
        binding.btnConfirm.onClick {
            val current = order ?: return@onClick
            when (current.displayStatus()) {
                WithdrawalOrderStatus.UNDETERMINED -> {
                    if (messageId > 0L && current.canConfirm()) onConfirmMessage(messageId)
                }
                WithdrawalOrderStatus.AWAIT_PAY -> {
                    val url = current.detailsUrl
                    if (current.remainingSeconds() > 0L && !url.isNullOrBlank()) onOpenLink(url)
                }
                else -> Unit
            }
        }
        // This button checks the order's stored status field, not displayStatus, before opening a
        // non-blank detailsUrl.
        binding.btnViewDetails.onClick {
            val current = order
            val url = current
                ?.takeIf {
                    it.status == WithdrawalOrderStatus.AWAIT_FINISH ||
                        it.status == WithdrawalOrderStatus.FINISH
                }
                ?.detailsUrl
                ?.takeIf { it.isNotBlank() }
                ?: return@onClick
            onOpenLink(url)
        }
    }

    fun bind(item: OfficialMessageItem) {
        // The pending tick is cancelled before the order is swapped, so it cannot render the old
        // order into the new views.
        stop()
        order = item.order
        messageId = item.id
        val current = order ?: return
        binding.tvAmount.text = current.amount
        binding.tvTime.visibility = if (item.showTimestamp) View.VISIBLE else View.GONE
        binding.tvTime.text = if (item.showTimestamp) {
            // timestampSeconds is multiplied by 1000 because Date expects milliseconds since the
            // epoch.
            SimpleDateFormat("MM.dd  HH:mm", Locale.getDefault()).format(Date(item.timestampSeconds * 1000L))
        } else ""
        // Detail rows are rebuilt from scratch on every bind, since the card may be reused for a
        // different order.
        binding.orderDetails.removeAllViews()
        val inflater = LayoutInflater.from(binding.root.context)
        current.details.forEachIndexed { index, detail ->
            val row = ItemOrderMessageDetailBinding.inflate(inflater, binding.orderDetails, false)
            row.tvLabel.text = detail.title
            row.tvValue.text = detail.value
            binding.orderDetails.addView(row.root, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Only rows after the first get a 7dp top margin, so the first row sits flush at
                // the top.
                if (index > 0) topMargin = binding.root.context.dp2px(7f)
            })
        }
        start()
    }

    /**
     * Calling stop first removes any queued tick, so a repeated start never leaves two chains
     * running. run then renders synchronously.
     */
    private fun start() { stop(); tick.run() }
    private fun stop() { binding.root.removeCallbacks(tick) }

    /**
     * With order null, any later tick sees 0 from updateCountdown and stops.
     */
    fun clear() {
        stop()
        order = null
        messageId = 0L
    }

    private fun updateCountdown(): Long {
        val current = order ?: return 0L
        val now = System.currentTimeMillis()
        // A single `now` feeds both the status and the remaining time, so they cannot disagree
        // across a second boundary.
        val status = current.displayStatus(now)
        bindStatus(current, status)
        val payment = status == WithdrawalOrderStatus.AWAIT_PAY
        // A countdown applies only to AWAIT_PAY, or to UNDETERMINED when pushType is 3. Any other
        // status disables the button and returns 0 to end ticking.
        if (!payment && !(status == WithdrawalOrderStatus.UNDETERMINED && current.pushType == 3)) {
            binding.btnConfirm.isEnabled = false
            return 0L
        }
        val remaining = current.remainingSeconds(now)
        binding.btnConfirm.text = binding.root.context.getString(
            if (payment) R.string.message_order_handle_countdown
            else R.string.message_order_confirm_countdown,
            String.format(Locale.US, "%02d:%02d", remaining / 60, remaining % 60)
        )
        binding.btnConfirm.isEnabled = if (payment) {
            remaining > 0L && !current.detailsUrl.isNullOrBlank()
        } else {
            current.canConfirm(now) && messageId > 0L
        }
        return remaining
    }

    private fun bindStatus(current: WithdrawalOrder, status: WithdrawalOrderStatus) {
        // The three in-progress statuses get the purple text and background, and every other
        // status gets the grey pair.
        val active = status == WithdrawalOrderStatus.UNDETERMINED ||
            status == WithdrawalOrderStatus.AWAIT_PAY ||
            status == WithdrawalOrderStatus.AWAIT_FINISH
        // For UNKNOWN, titleRes is null, so the label is hidden and keeps its previous text.
        binding.tvOrderStatus.visibility = if (status == WithdrawalOrderStatus.UNKNOWN) View.GONE else View.VISIBLE
        val titleRes = when (status) {
            WithdrawalOrderStatus.UNDETERMINED -> R.string.message_order_pending_confirmation
            WithdrawalOrderStatus.AWAIT_PAY -> R.string.message_order_pending_payment
            WithdrawalOrderStatus.AWAIT_FINISH -> R.string.message_order_funds_sent
            WithdrawalOrderStatus.FINISH -> R.string.message_order_done
            WithdrawalOrderStatus.ABNORMAL -> R.string.message_order_abnormal
            WithdrawalOrderStatus.REFUSE -> R.string.message_order_rejected
            WithdrawalOrderStatus.UNDETERMINED_RECYCLE,
            WithdrawalOrderStatus.AWAIT_PAY_RECYCLE -> R.string.message_order_expired
            WithdrawalOrderStatus.UNKNOWN -> null
        }
        titleRes?.let { binding.tvOrderStatus.setText(it) }
        binding.tvOrderStatus.setTextColor(ContextCompat.getColor(binding.root.context,
            if (active) com.fendavia.chat.R.color.color_7C3CFF else com.fendavia.chat.R.color.color_56585E
        ))
        binding.tvOrderStatus.helper.setBackgroundColor(ContextCompat.getColor(binding.root.context,
            if (active) com.fendavia.chat.R.color.color_147C3CFF else com.fendavia.chat.R.color.color_14666666
        ))
        // This visibility rule uses the same condition under which updateCountdown keeps ticking.
        binding.btnConfirm.visibility = if (
            (status == WithdrawalOrderStatus.UNDETERMINED && current.pushType == 3) ||
            status == WithdrawalOrderStatus.AWAIT_PAY
        ) View.VISIBLE else View.GONE
        binding.btnViewDetails.visibility =
            if (!current.detailsUrl.isNullOrBlank() &&
                (status == WithdrawalOrderStatus.AWAIT_FINISH ||
                    status == WithdrawalOrderStatus.FINISH)
            ) View.VISIBLE else View.GONE
    }
}
