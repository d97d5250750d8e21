/*
 * Shows friends as rows with a nickname, a formatted user id and a circular avatar, and hands a
 * row's user to onSelected when its send button is tapped. Lists arrive through ListAdapter, so
 * the Diff callback compares old and new entries and only rebinds rows whose data changed.
 */
package com.fendavia.main.store.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemStoreFriendBinding
import com.fendavia.core.R
import com.fendavia.core.ext.onClick
import com.fendavia.main.store.model.StoreFriendUi
import com.fendavia.ui.utils.GlideUtils

class StoreFriendAdapter(
    private val onSelected: (StoreFriendUi) -> Unit
) : ListAdapter<StoreFriendUi, StoreFriendAdapter.Holder>(Diff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemStoreFriendBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class Holder(
        private val binding: ItemStoreFriendBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(user: StoreFriendUi) {
            val context = binding.root.context
            binding.tvNickname.text = user.nickname
            binding.tvUserId.text = context.getString(R.string.store_friend_user_id, user.userId)
            GlideUtils.load(context, user.avatarUrl, binding.ivAvatar, isCircle = true)
            // The listener is set again on every bind, so a recycled holder reports the user it
            // currently shows, not the one it was first bound to.
            binding.btnSend.onClick {
                onSelected(user)
            }
        }
    }

    private object Diff : DiffUtil.ItemCallback<StoreFriendUi>() {
        override fun areItemsTheSame(oldItem: StoreFriendUi, newItem: StoreFriendUi): Boolean {
            // Rows are matched by userId, so a friend whose nickname changes keeps its row and is
            // rebound rather than removed and reinserted.
            return oldItem.userId == newItem.userId
        }

        override fun areContentsTheSame(oldItem: StoreFriendUi, newItem: StoreFriendUi): Boolean {
            return oldItem == newItem
        }
    }
}
