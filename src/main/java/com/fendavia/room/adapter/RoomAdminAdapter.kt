/*
 * Shows a room's admin screen as one list of three row kinds: candidate users who can be made
 * admin, a single header row, and current admins. The caller builds the full row list and hands it
 * to submit, which replaces the contents and redraws everything. getItemViewType maps each row to
 * a view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * holder back by the row's kind. User actions are not handled here; they are passed to the three
 * constructor callbacks.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemRoomAdminBinding
import com.fendavia.chat.databinding.ItemRoomAdminCandidateBinding
import com.fendavia.chat.databinding.ItemRoomAdminHeaderBinding
import com.fendavia.core.R
import com.fendavia.core.ext.onClick
import com.fendavia.room.model.RoomAdminRow
import com.fendavia.room.model.RoomAdminUser
import com.fendavia.ui.utils.GlideUtils

class RoomAdminAdapter(
    private val onSetClickListener: (RoomAdminUser) -> Unit,
    private val onRemoveClickListener: (RoomAdminUser) -> Unit,
    private val onVipSettingsClickListener: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list owned by the adapter; it is only changed through submit, so every position
     * lookup reads from it.
     */
    private val rows = mutableListOf<RoomAdminRow>()

    private companion object {
        const val TYPE_CANDIDATE = 0
        const val TYPE_HEADER = 1
        const val TYPE_ADMIN = 2
    }

    /**
     * Copies the list rather than keeping the caller's reference, so later changes to the caller's
     * list do not affect the adapter until submit is called again.
     */
    fun submit(list: List<RoomAdminRow>) {
        rows.clear()
        rows.addAll(list)
        // A full refresh is used because no diff is computed between the old and new rows.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is RoomAdminRow.Candidate -> TYPE_CANDIDATE
        is RoomAdminRow.Header -> TYPE_HEADER
        is RoomAdminRow.Admin -> TYPE_ADMIN
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than header or admin gets a candidate holder, which covers
        // TYPE_CANDIDATE.
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(ItemRoomAdminHeaderBinding.inflate(inflater, parent, false))
            TYPE_ADMIN -> AdminViewHolder(ItemRoomAdminBinding.inflate(inflater, parent, false))
            else -> CandidateViewHolder(ItemRoomAdminCandidateBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below hold only because getItemViewType and onCreateViewHolder map each row
        // kind to the same holder class.
        when (val row = rows[position]) {
            is RoomAdminRow.Candidate -> (holder as CandidateViewHolder).bind(row.user)
            // Header is matched as a single object and carries no data, so there is nothing to
            // bind.
            RoomAdminRow.Header -> Unit
            is RoomAdminRow.Admin -> (holder as AdminViewHolder).bind(row.user)
        }
    }

    override fun getItemCount(): Int = rows.size

    inner class HeaderViewHolder(private val binding: ItemRoomAdminHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The header's click target is wired once at creation because its callback does not depend
         * on any row.
         */
        init {
            binding.ivVipSettings.onClick { onVipSettingsClickListener() }
        }
    }

    inner class AdminViewHolder(private val binding: ItemRoomAdminBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(user: RoomAdminUser) {
            val ctx = binding.root.context
            GlideUtils.load(ctx, user.avatar, binding.ivAvatar, isCircle = true)
            binding.tvNickname.text = user.nickname
            binding.tvUserId.text = ctx.getString(R.string.room_share_user_id, user.userId)

            // Wired on every bind so the lambda captures the user of the row now shown, not one
            // from an earlier recycled position.
            binding.tvRemove.onClick { onRemoveClickListener(user) }
        }
    }

    inner class CandidateViewHolder(private val binding: ItemRoomAdminCandidateBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(user: RoomAdminUser) {
            val ctx = binding.root.context
            GlideUtils.load(ctx, user.avatar, binding.ivAvatar, isCircle = true)
            binding.tvNickname.text = user.nickname
            binding.tvUserId.text = ctx.getString(R.string.room_share_user_id, user.userId)

            binding.tvSetAdmin.onClick { onSetClickListener(user) }
        }
    }
}
