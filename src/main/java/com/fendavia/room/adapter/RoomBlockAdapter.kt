/*
 * Lists blocked users in one of two row layouts, plain block rows or kick-out rows with a time,
 * picked for the whole list by a flag, plus an optional footer row that shows paging status.
 * submit replaces the users, the layout flag and the footer state together, then redraws every
 * row. getItemCount and getItemViewType both read footerState, so the footer takes index
 * users.size only while it is not HIDDEN. Rows pass the tapped user back through the
 * onUnblockClick callback given at construction.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemRoomBlockBinding
import com.fendavia.chat.databinding.ItemRoomKickoutBinding
import com.fendavia.core.ext.onClick
import com.fendavia.room.model.RoomBlockUser
import com.fendavia.ui.utils.GlideUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RoomBlockAdapter(
    private val onUnblockClick: (RoomBlockUser) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this list and only submit changes it.
     */
    private val users = mutableListOf<RoomBlockUser>()
    /**
     * Applies to every user row at once, so one list never mixes the two layouts.
     */
    private var kickOut: Boolean = false
    private var footerState: FooterBlockState = FooterBlockState.HIDDEN

    /**
     * Counts user rows only, unlike getItemCount: 10 users with a LOADING footer give dataCount 10
     * but getItemCount 11.
     */
    val dataCount: Int
        get() = users.size

    /**
     * The entries are copied into users, so later changes to the caller's list are not shown until
     * the next submit. notifyDataSetChanged rebinds every row and runs no item animations.
     */
    fun submit(list: List<RoomBlockUser>, isKickOut: Boolean, footerState: FooterBlockState = FooterBlockState.HIDDEN) {
        this.kickOut = isKickOut
        this.footerState = footerState
        users.clear()
        users += list
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The footer sits one past the last user. With HIDDEN, getItemCount leaves it out, so this
        // position is never asked for.
        if (footerState != FooterBlockState.HIDDEN && position == users.size) {
            return TYPE_FOOTER
        }
        // Every non-footer row gets the same type, taken from kickOut.
        return if (kickOut) TYPE_KICKOUT else TYPE_BLACK
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_FOOTER -> {
                FooterViewHolder(inflater.inflate(R.layout.item_room_block_footer, parent, false))
            }
            TYPE_KICKOUT -> {
                val binding = ItemRoomKickoutBinding.inflate(inflater, parent, false)
                KickOutViewHolder(binding)
            }
            else -> {
                val binding = ItemRoomBlockBinding.inflate(inflater, parent, false)
                BlackViewHolder(binding)
            }
        }
    }

    /**
     * Picks the branch by holder class, so the footer holder never indexes users, where users.size
     * would be out of range.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BlackViewHolder -> holder.bind(users[position])
            is KickOutViewHolder -> holder.bind(users[position])
            is FooterViewHolder -> holder.bind(footerState)
        }
    }

    override fun getItemCount(): Int = users.size + if (footerState != FooterBlockState.HIDDEN) 1 else 0

    inner class BlackViewHolder(private val binding: ItemRoomBlockBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(user: RoomBlockUser) {
            val context = binding.root.context
            GlideUtils.load(context, user.avatar, binding.ivAvatar, isCircle = true)
            binding.tvNickname.text = user.nickname
            binding.tvUserId.text = context.getString(
                com.fendavia.core.R.string.room_share_user_id,
                user.userId
            )
            // Binding sets the listener again on each reuse of the view, so a recycled row reports
            // the user it now shows.
            binding.tvUnblock.onClick { onUnblockClick(user) }
        }
    }

    inner class KickOutViewHolder(private val binding: ItemRoomKickoutBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(user: RoomBlockUser) {
            val context = binding.root.context
            GlideUtils.load(context, user.avatar, binding.ivAvatar, isCircle = true)
            binding.tvNickname.text = user.nickname
            binding.tvUserId.text = context.getString(
                com.fendavia.core.R.string.room_share_user_id,
                user.userId
            )
            // unblockAt is passed to Date as epoch milliseconds. A null value leaves the time
            // blank.
            binding.tvKickOutTime.text = user.unblockAt?.let { TIME_FORMAT.format(Date(it)) } ?: ""
            binding.tvUnblock.onClick { onUnblockClick(user) }
        }
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder looks up these views once and reuses them on every bind.
         */
        private val progress: ProgressBar = itemView.findViewById(R.id.progress)
        private val tvFooter: TextView = itemView.findViewById(R.id.tvFooter)

        fun bind(state: FooterBlockState) {
            when (state) {
                FooterBlockState.LOADING -> {
                    progress.visibility = View.VISIBLE
                    tvFooter.text = tvFooter.context.getString(com.fendavia.core.R.string.room_block_loading_more)
                }
                FooterBlockState.NO_MORE -> {
                    progress.visibility = View.GONE
                    tvFooter.text = tvFooter.context.getString(com.fendavia.core.R.string.room_block_no_more)
                }
                else -> {
                    progress.visibility = View.GONE
                    tvFooter.text = ""
                }
            }
        }
    }

    private companion object {
        const val TYPE_BLACK = 0
        const val TYPE_KICKOUT = 1
        const val TYPE_FOOTER = 2
        /**
         * All adapter instances share this one formatter. Its locale is read once, when the
         * companion is first initialized.
         */
        val TIME_FORMAT = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault())
    }
}
