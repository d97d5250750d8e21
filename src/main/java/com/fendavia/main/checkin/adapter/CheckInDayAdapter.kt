/*
 * Shows the check-in days as a list of rows, each with a marker icon, a day label and up to three
 * reward cells. ListAdapter diffs each submitted list, matching rows by day and redrawing a row
 * only when its whole CheckInDayUi differs. onBindViewHolder passes the position and item count to
 * bind, which uses them to draw the connecting track and then fills each reward cell through
 * bindReward. Row, label and reward colours all switch on whether the day is FUTURE.
 */
package com.fendavia.main.checkin.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemCheckInDayBinding
import com.fendavia.chat.databinding.LayoutCheckInRewardBinding
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.main.checkin.model.CheckInDayState
import com.fendavia.main.checkin.model.CheckInDayUi
import com.fendavia.main.checkin.model.CheckInRewardUi
import com.fendavia.ui.utils.GlideUtils

class CheckInDayAdapter : ListAdapter<CheckInDayUi, CheckInDayAdapter.DayViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val binding = ItemCheckInDayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DayViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        // Position and item count are passed so the row can tell whether it is first or last.
        holder.bind(getItem(position), position, itemCount)
    }

    inner class DayViewHolder(private val binding: ItemCheckInDayBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CheckInDayUi, position: Int, total: Int) {
            val context = binding.root.context
            // The top track is hidden on the first row and the bottom track on the last, so the
            // line joining markers stops at the ends; with a single item both are hidden.
            binding.viewTrackTop.visibleOrGone(position > 0)
            binding.viewTrackBottom.visibleOrGone(position < total - 1)

            // SIGNED and TODAY days both count as highlighted; only FUTURE days use the paler
            // colours.
            val highlighted = item.state != CheckInDayState.FUTURE
            binding.layoutRow.helper.setBackgroundColors(
                ContextCompat.getColor(context, if (highlighted) R.color.color_A16FFC else R.color.color_F1E9FF),
                ContextCompat.getColor(context, if (highlighted) R.color.color_7C3CFF else R.color.color_E2D4FF)
            )

            binding.ivDayMarker.setImageResource(
                when (item.state) {
                    CheckInDayState.SIGNED -> R.mipmap.ic_check_in_day_signed
                    CheckInDayState.TODAY -> R.mipmap.ic_check_in_day_current
                    CheckInDayState.FUTURE -> R.mipmap.ic_check_in_day_future
                }
            )

            // Signed days show only their marker; TODAY and FUTURE rows show a label formatted
            // from item.day.
            binding.tvDayLabel.visibleOrGone(item.state != CheckInDayState.SIGNED)
            binding.tvDayLabel.text = context.getString(com.fendavia.core.R.string.check_in_day_label, item.day)
            binding.tvDayLabel.setTextColor(
                ContextCompat.getColor(context, if (highlighted) R.color.color_310EAC else R.color.color_4D5065)
            )

            binding.ivTodayReward.visibleOrGone(item.isCurrent)

            // 今日奖品领取后发光，否则不显示发光。
            val rewardedToday = item.state == CheckInDayState.SIGNED && item.isCurrent
            // There are exactly three cells, so rewards past the third are not shown, and
            // getOrNull yields null for missing ones so their cell is hidden; a day with one
            // reward shows only rewardFirst.
            listOf(binding.rewardFirst, binding.rewardSecond, binding.rewardThird).forEachIndexed { index, cell ->
                bindReward(cell, item.rewards.getOrNull(index), highlighted, rewardedToday)
            }
        }

        private fun bindReward(
            cell: LayoutCheckInRewardBinding,
            reward: CheckInRewardUi?,
            highlighted: Boolean,
            rewardedToday: Boolean,
        ) {
            val context = cell.root.context
            // Visibility is set before the early return so a reused cell that showed a reward is
            // hidden when this day has none.
            cell.root.visibleOrGone(reward != null)
            if (reward == null) return

            GlideUtils.load(context, reward.iconUrl, cell.ivRewardIcon)
            // Alpha is set in both cases because cells are reused across days.
            cell.ivRewardGlow.alpha = if (rewardedToday) 1f else 0f
            // A missing or blank prize name falls back to the coins string.
            cell.tvRewardName.text = reward.name ?: context.getString(com.fendavia.core.R.string.check_in_reward_coins)
            cell.tvRewardName.setTextColor(
                ContextCompat.getColor(context, if (highlighted) R.color.color_FFFFFF else R.color.color_333333)
            )
            cell.tvRewardCount.text = context.getString(com.fendavia.core.R.string.check_in_reward_count, reward.count)
            cell.tvRewardCount.setTextColor(
                ContextCompat.getColor(context, if (highlighted) R.color.color_FFFFFF else R.color.color_666666)
            )
        }
    }

    private companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckInDayUi>() {
            // Rows are matched by day number, so each day should appear once per list.
            override fun areItemsTheSame(oldItem: CheckInDayUi, newItem: CheckInDayUi) = oldItem.day == newItem.day
            override fun areContentsTheSame(oldItem: CheckInDayUi, newItem: CheckInDayUi) = oldItem == newItem
        }
    }
}
