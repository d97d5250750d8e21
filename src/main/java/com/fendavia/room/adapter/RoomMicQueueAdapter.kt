/*
 * Shows the queue of seat applications, one numbered row per applicant with an avatar, a nickname,
 * and Join and Remove buttons. The host sets the two listeners after construction. Because they
 * are nullable vars read at tap time, a listener set after rows are bound still takes effect, and
 * a tap with no listener set only logs. submit is the only way to change the list and always
 * redraws everything.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemRoomMicQueueBinding
import com.fendavia.core.ext.onClick
import com.fendavia.core.utils.LogUtils
import com.fendavia.room.data.model.response.ChatRoomSeatApplyResponse
import com.fendavia.ui.utils.GlideUtils

class RoomMicQueueAdapter : RecyclerView.Adapter<RoomMicQueueAdapter.QueueViewHolder>() {

    /**
     * Order here is the shown queue order, and the row number comes from this order.
     */
    private val records = mutableListOf<ChatRoomSeatApplyResponse>()

    /** Join -> 同意上麦 */
    var onAgreeClickListener: ((ChatRoomSeatApplyResponse) -> Unit)? = null

    /** Remove -> 拒绝 */
    var onRejectClickListener: ((ChatRoomSeatApplyResponse) -> Unit)? = null

    fun submit(list: List<ChatRoomSeatApplyResponse>) {
        records.clear()
        records.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QueueViewHolder {
        val binding = ItemRoomMicQueueBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return QueueViewHolder(
            binding
        )
    }

    override fun onBindViewHolder(holder: QueueViewHolder, position: Int) {
        // The position is passed in to number the row and to tag the click logs.
        holder.bind(records[position], position)
    }

    override fun getItemCount(): Int = records.size

    inner class QueueViewHolder(
        private val binding: ItemRoomMicQueueBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(record: ChatRoomSeatApplyResponse, position: Int) {
            // The number is 1-based, so position 0 shows "1". It stays in step with the list
            // because every change goes through a full redraw.
            binding.tvIndex.text = (position + 1).toString()

            val context = binding.root.context
            GlideUtils.load(context, record.avatar, binding.ivAvatar, isCircle = true)

            // A null nickname shows as blank text.
            binding.tvNickname.text = record.nickname.orEmpty()

            // Join -> 同意上麦
            binding.tvJoin.onClick {
                // Logs the position and record captured at bind time before handing the record to
                // the agree listener.
                LogUtils.i("MicQueue 行内 Join 点击 pos=$position record=$record")
                onAgreeClickListener?.invoke(record)
            }

            // Remove -> 拒绝
            binding.tvRemove.onClick {
                LogUtils.i("MicQueue 行内 Remove 点击 pos=$position record=$record")
                // Hands the same bound record to the reject listener. Removing it from the list is
                // left to the caller's next submit.
                onRejectClickListener?.invoke(record)
            }
        }
    }
}
