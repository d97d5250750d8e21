/*
 * Keeps the on-seat receivers and a set of selected user ids, and derives the "all mic" flag from
 * them. Every change to the selection recomputes that flag through syncAllMicState, except the
 * clear branch of toggleAllMic, which sets it directly. It then calls notifySelection, which
 * redraws all rows and fires onSelectionChanged. submit resets the selection, selectDefault and
 * selectByIds add to it, and toggleAllMic and row clicks toggle it. Rows read selectedUserIds when
 * they are bound.
 */
package com.fendavia.room.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemGiftReceiverBinding
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.room.model.GiftReceiver
import com.fendavia.ui.utils.GlideUtils

/**
 * 发送对象栏：上麦用户（按 [GiftReceiver] 多选）。「全麦」态等价于全部用户都被选中。
 */
class GiftReceiverAdapter : RecyclerView.Adapter<GiftReceiverAdapter.ReceiverViewHolder>() {

    private val receivers = mutableListOf<GiftReceiver>()
    /**
     * Ids enter this set only from entries of receivers, and submit clears it whenever the list is
     * replaced.
     */
    private val selectedUserIds = mutableSetOf<Long>()
    var allMicSelected = false
        private set

    /** 选中态变化（含全麦勾选）时回调。 */
    var onSelectionChanged: (() -> Unit)? = null

    /** 替换列表并清空选中，整体刷新。 */
    fun submit(list: List<GiftReceiver>) {
        receivers.clear()
        receivers.addAll(list)
        selectedUserIds.clear()
        allMicSelected = false
        notifySelection()
    }

    /** 选中 [userId] 对应的用户；找不到时选中第一个，列表为空时不做任何事。 */
    fun selectDefault(userId: Long) {
        val target = receivers.firstOrNull { it.userId == userId }
            ?: receivers.firstOrNull()
            ?: return
        // Adds to the current selection rather than replacing it.
        selectedUserIds.add(target.userId)
        syncAllMicState()
        notifySelection()
    }

    fun selectByIds(userIds: Collection<Long>): Boolean {
        val targets = receivers.filter { userIds.contains(it.userId) }
        // When none of the ids is in the list, this returns false without changing the selection
        // or notifying.
        if (targets.isEmpty()) return false
        targets.forEach { selectedUserIds.add(it.userId) }
        syncAllMicState()
        notifySelection()
        return true
    }

    fun hasSelection(): Boolean = selectedUserIds.isNotEmpty()

    fun selectedReceivers(): List<GiftReceiver> =
        receivers.filter { it.userId in selectedUserIds }

    /** 点「全麦」：切换全麦——开则选中全部，关则回到空态。 */
    fun toggleAllMic() {
        // When turned off, the selection is cleared completely, not restored to what it was before
        // all mic.
        if (allMicSelected) {
            selectedUserIds.clear()
            allMicSelected = false
        } else {
            selectAllUsers()
        }
        notifySelection()
    }

    /** 点某个用户：切换其选中态，再重算全麦态。 */
    private fun click(receiver: GiftReceiver) {
        // remove returns false when the id was absent, so one call toggles the user either way.
        if (!selectedUserIds.remove(receiver.userId)) {
            selectedUserIds.add(receiver.userId)
        }
        syncAllMicState()
        notifySelection()
    }

    /** 选中全部用户，并重算 [allMicSelected]。 */
    private fun selectAllUsers() {
        selectedUserIds.clear()
        receivers.forEach { selectedUserIds.add(it.userId) }
        syncAllMicState()
    }

    /** 列表非空且选中数 == 总数 ⇒ 全麦态。 */
    private fun syncAllMicState() {
        // Example: 3 receivers with 3 selected ids gives true. If the list holds a duplicate
        // userId, the set can never reach the list size, so the flag stays false.
        allMicSelected = receivers.isNotEmpty() && selectedUserIds.size == receivers.size
    }

    private fun notifySelection() {
        // Every row is refreshed because a single change, such as all mic, can alter the ring and
        // badge colour of many rows.
        notifyDataSetChanged()
        onSelectionChanged?.invoke()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiverViewHolder {
        val binding = ItemGiftReceiverBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ReceiverViewHolder(binding)
    }

    override fun getItemCount(): Int = receivers.size

    override fun onBindViewHolder(holder: ReceiverViewHolder, position: Int) {
        holder.bind(receivers[position])
    }

    inner class ReceiverViewHolder(private val binding: ItemGiftReceiverBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(receiver: GiftReceiver) {
            val ctx = binding.root.context
            val selected = selectedUserIds.contains(receiver.userId)

            GlideUtils.load(ctx, receiver.avatar, binding.ivAvatar)

            // 角标颜色随选中态切换；有麦位号时显示序号，否则房主显示房主标。
            val badgeColor = ContextCompat.getColor(
                ctx, if (selected) R.color.room_accent else R.color.gift_badge_normal
            )
            val seatNo = receiver.seatNo
            if (seatNo != null) {
                binding.tvBadge.visibleOrGone(true)
                // seatNo starts at zero, so seat 0 shows "1".
                binding.tvBadge.text = (seatNo + 1).toString()
                binding.tvBadge.helper.setBackgroundColor(badgeColor)
                binding.ivBadgeOwner.visibleOrGone(false)
            } else {
                binding.tvBadge.visibleOrGone(false)
                // A receiver with no seatNo who is not the host shows neither badge.
                binding.ivBadgeOwner.visibleOrGone(receiver.isHost)
                binding.ivBadgeOwner.backgroundTintList =
                    ColorStateList.valueOf(badgeColor)
            }
            binding.viewRing.visibleOrGone(selected)

            // The listener is set again on each bind, so it always acts on the receiver currently
            // bound to this row.
            binding.root.onClick { click(receiver) }
        }
    }
}
