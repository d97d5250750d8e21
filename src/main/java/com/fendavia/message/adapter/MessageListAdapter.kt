/*
 * Renders the message screen as one RecyclerView list with four row kinds: a header with a banner,
 * filter chips and a notification prompt; official account rows; a divider; and conversation rows.
 * getItemViewType maps each MessageListItem subtype to an int, onCreateViewHolder inflates the
 * binding for that int, and onBindViewHolder casts the holder back and fills it. Clicks go to the
 * constructor callbacks, which the view holders receive when they are created. ListAdapter
 * compares each submitted list against the current one through Diff, so only rows that changed are
 * rebound.
 */
package com.fendavia.message.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemConversationBinding
import com.fendavia.chat.databinding.ItemMessageDividerBinding
import com.fendavia.chat.databinding.ItemMessageHeaderBinding
import com.fendavia.chat.databinding.ItemMessageOfficialBinding
import com.fendavia.core.R
import com.fendavia.core.ext.onClick
import com.fendavia.im.model.ConversationItem
import com.fendavia.main.activity.ProfileLauncher
import com.fendavia.message.model.MessageFilter
import com.fendavia.message.model.MessageListItem
import com.fendavia.message.model.OfficialAccount
import com.fendavia.message.util.ConversationTimeFormatter
import com.fendavia.ui.banner.CommonBannerBinder
import com.fendavia.ui.utils.GlideUtils

/**
 * When onConversationLongClick is null, long presses on conversation rows are not consumed.
 */
class MessageListAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val onFilterClick: (MessageFilter) -> Unit,
    private val onNotifyTurnOn: () -> Unit,
    private val onNotifyClose: () -> Unit,
    private val onOfficialClick: (OfficialAccount) -> Unit,
    private val onConversationClick: (ConversationItem) -> Unit,
    private val onConversationLongClick: ((ConversationItem) -> Unit)? = null,
) : ListAdapter<MessageListItem, RecyclerView.ViewHolder>(Diff) {

    /**
     * These values only need to be distinct and match between getItemViewType and
     * onCreateViewHolder.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_OFFICIAL = 1
        private const val TYPE_DIVIDER = 2
        private const val TYPE_CONVERSATION = 3
    }

    /**
     * This when has no else branch, so adding a MessageListItem subtype forces a new view type
     * here.
     */
    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is MessageListItem.Header -> TYPE_HEADER
            is MessageListItem.Official -> TYPE_OFFICIAL
            is MessageListItem.Divider -> TYPE_DIVIDER
            is MessageListItem.Conversation -> TYPE_CONVERSATION
        }

    /**
     * The else branch handles TYPE_CONVERSATION and also any unexpected view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_HEADER -> {
                val binding = ItemMessageHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
                HeaderVH(
                    binding = binding,
                    lifecycleOwner = lifecycleOwner,
                    onFilterClick = onFilterClick,
                    onNotifyTurnOn = onNotifyTurnOn,
                    onNotifyClose = onNotifyClose,
                )
            }

            TYPE_OFFICIAL -> {
                val binding = ItemMessageOfficialBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
                OfficialVH(binding, onOfficialClick)
            }

            TYPE_DIVIDER -> {
                val binding = ItemMessageDividerBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
                DividerVH(binding)
            }

            else -> {
                val binding = ItemConversationBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
                ConversationVH(binding, onConversationClick, onConversationLongClick)
            }
        }

    /**
     * The casts depend on getItemViewType and onCreateViewHolder agreeing, so a Header position
     * always has a HeaderVH. Divider rows have nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is MessageListItem.Header -> (holder as HeaderVH).bind(item)
            is MessageListItem.Official -> (holder as OfficialVH).bind(item)
            is MessageListItem.Divider -> Unit
            is MessageListItem.Conversation -> (holder as ConversationVH).bind(item)
        }
    }

    /**
     * Holds the banner, the two filter chips and the notification bar.
     */
    class HeaderVH(
        private val binding: ItemMessageHeaderBinding,
        private val lifecycleOwner: LifecycleOwner,
        onFilterClick: (MessageFilter) -> Unit,
        onNotifyTurnOn: () -> Unit,
        onNotifyClose: () -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The listeners are attached once per holder, not on every bind. Each one sends a fixed
         * filter constant or action, so none of them needs the bound item.
         */
        init {
            binding.tvChipAll.onClick { onFilterClick(MessageFilter.ALL) }
            binding.tvChipUnread.onClick { onFilterClick(MessageFilter.UNREAD) }
            binding.tvNotifyTurnOn.onClick { onNotifyTurnOn() }
            binding.ivNotifyClose.onClick { onNotifyClose() }
        }

        /**
         * Setting layoutNotify to GONE rather than INVISIBLE also removes the space it takes up.
         */
        fun bind(item: MessageListItem.Header) {
            CommonBannerBinder.bind(binding.banner, item.banners, lifecycleOwner)
            binding.layoutNotify.visibility =
                if (item.notifyVisible) View.VISIBLE else View.GONE

            // Both chips are restyled on every bind, so a recycled header never keeps an old
            // selection. For example, with filter UNREAD the all chip gets the normal style and
            // the unread chip gets the selected style.
            styleChip(item.filter == MessageFilter.ALL, true)
            styleChip(item.filter == MessageFilter.UNREAD, false)
        }

        /**
         * allChip chooses which TextView to style. selected controls the background drawable, the
         * text color and the fake bold.
         */
        private fun styleChip(selected: Boolean, allChip: Boolean) {
            val chip = if (allChip) binding.tvChipAll else binding.tvChipUnread
            chip.setBackgroundResource(
                if (selected) {
                    com.fendavia.chat.R.drawable.bg_message_chip_selected
                } else {
                    com.fendavia.chat.R.drawable.bg_message_chip_normal
                },
            )
            chip.setTextColor(
                ContextCompat.getColor(
                    chip.context,
                    if (selected) {
                        com.fendavia.chat.R.color.message_color_ffffff
                    } else {
                        com.fendavia.chat.R.color.message_color_999999
                    },
                ),
            )
            // This is set in both states so that a chip that was bold before is reset when it is
            // deselected.
            chip.paint.isFakeBoldText = selected
        }
    }

    class OfficialVH(
        private val binding: ItemMessageOfficialBinding,
        private val onOfficialClick: (OfficialAccount) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The title and icon come from resource ids on the account, not from strings.
         */
        fun bind(item: MessageListItem.Official) {
            val account = item.account
            binding.tvTitle.setText(account.titleRes)
            binding.ivAvatar.setImageResource(account.iconRes)

            val summary = item.summary
            // The default preview string is shown when the summary or its preview is null, or when
            // the preview is blank. For example, a preview of "  " falls back to
            // message_official_preview.
            binding.tvPreview.text = summary?.preview?.takeIf { it.isNotBlank() }
                ?: binding.root.context.getString(R.string.message_official_preview)
            // Without a summary the time is cleared to an empty string, so a recycled row does not
            // show an old time.
            binding.tvTime.text = summary?.let {
                ConversationTimeFormatter.format(binding.root.context, it.timestampSeconds)
            } ?: ""

            // The listener is replaced on every bind so that it captures the account being shown
            // now.
            binding.root.onClick { onOfficialClick(account) }
        }
    }

    class DividerVH(binding: ItemMessageDividerBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * The listeners are attached once in init and read current when clicked, so they always act on
     * the item from the most recent bind.
     */
    class ConversationVH(
        private val binding: ItemConversationBinding,
        private val onConversationClick: (ConversationItem) -> Unit,
        private val onConversationLongClick: ((ConversationItem) -> Unit)?,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Stays null until the first bind. Until then, clicks do nothing and long presses return
         * false.
         */
        private var current: ConversationItem? = null

        init {
            binding.root.onClick {
                current?.let(onConversationClick)
            }
            // The profile opens only if peerUserId parses as a Long. For example, "12345" opens
            // profile 12345, while a non-numeric id does nothing.
            binding.ivAvatar.onClick {
                val item = current ?: return@onClick
                val id = item.peerUserId.toLongOrNull() ?: return@onClick
                ProfileLauncher.open(binding.root.context, id, item.faceUrl)
            }
            // Returns false, so the long press is not consumed, when nothing is bound yet or no
            // long-click callback was given.
            binding.root.setOnLongClickListener {
                val item = current ?: return@setOnLongClickListener false
                val cb = onConversationLongClick ?: return@setOnLongClickListener false
                cb(item)
                true
            }
        }

        fun bind(row: MessageListItem.Conversation) {
            val item = row.item
            current = item

            // online can be null, and `== true` treats null the same as offline.
            binding.vOnline.visibility = if (row.online == true) View.VISIBLE else View.GONE
            binding.tvTitle.text = item.title
            binding.tvPreview.text = item.lastMessagePreview
            binding.tvTime.text = ConversationTimeFormatter.format(
                binding.root.context,
                item.timestamp,
            )

            // The badge is hidden when the count is zero or less, but its text is still set.
            // Counts above 99 show the overflow string: for example, 150 shows
            // message_unread_overflow and 42 shows "42".
            val unread = item.unreadCount
            binding.tvUnread.isVisible = unread > 0
            binding.tvUnread.text = if (unread > 99) {
                binding.root.context.getString(R.string.message_unread_overflow)
            } else {
                unread.toString()
            }

            // Avatar is loaded as a circle
            GlideUtils.load(binding.root.context, item.faceUrl, binding.ivAvatar, isCircle = true)
        }
    }

    /**
     * A row is treated as the same row when its stableId matches. It is rebound only when the old
     * and new items are not equal.
     */
    private object Diff : DiffUtil.ItemCallback<MessageListItem>() {
        override fun areItemsTheSame(oldItem: MessageListItem, newItem: MessageListItem): Boolean =
            oldItem.stableId == newItem.stableId

        override fun areContentsTheSame(oldItem: MessageListItem, newItem: MessageListItem): Boolean =
            oldItem == newItem
    }
}
