/*
 * Feeds a RecyclerView of one-to-one chat messages from a private list of ChatRow entries. An
 * optional loading header, when shown, shifts every adapter position by one. Callers change the
 * list through reset, prepend, append, removeAt and patch; each converts data indexes to adapter
 * positions with headerOffset and sends the matching notify calls. Incoming and outgoing holders
 * share bindBubble, which shows one content view per message kind and passes card actions back
 * through the constructor callbacks. Voice playback state lives in playingClientId and
 * pendingPlayClientId and reaches visible rows as a sound-play payload, while avatar and
 * send-status changes use their own payloads for partial rebinds.
 */
package com.fendavia.message.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.IncludeChatAgencyApplicationBinding
import com.fendavia.chat.databinding.IncludeChatAgencyInvitationBinding
import com.fendavia.chat.databinding.IncludeChatItemGiftBinding
import com.fendavia.chat.databinding.IncludeChatRoomInvitationBinding
import com.fendavia.chat.databinding.IncludeChatTransferBinding
import com.fendavia.chat.databinding.ItemChatInBinding
import com.fendavia.chat.databinding.ItemChatLoadingBinding
import com.fendavia.chat.databinding.ItemChatOutBinding
import com.fendavia.chat.databinding.ItemChatTimeBinding
import com.fendavia.core.R as CoreR
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.upload.CosConfig
import com.fendavia.im.ImChatClient
import com.fendavia.im.model.ChatMessage
import com.fendavia.main.activity.ProfileLauncher
import com.fendavia.message.audio.ChatAudioPlayer
import com.fendavia.message.mapper.AgencyApplicationCardMapper
import com.fendavia.message.mapper.AgencyInvitationCardMapper
import com.fendavia.message.mapper.ItemGiftCardMapper
import com.fendavia.message.model.ChatRow
import com.fendavia.message.util.ChatImageSizer
import com.fendavia.ui.imagebrowse.ImageBrowseActivity
import com.fendavia.ui.utils.GlideUtils
import java.io.File
import java.text.NumberFormat
import java.util.Locale

/** 单聊消息列表适配器：左右对齐、时间行、顶部加载占位 */
class ChatMessageAdapter(
    private val onFailedClick: (ChatMessage) -> Unit,
    private val onInvitationAction: (ChatMessage, Boolean) -> Unit,
    private val onApplicationAction: (ChatMessage, Boolean) -> Unit,
    private val onRoomInvitationJoin: (ChatMessage.RoomInvitationCard) -> Unit = {},
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Sentinel stable id for the loading header. stableIdAt returns it for position 0 while
         * the header shows, and indexOfStableId maps it back to 0 only in that state, so a saved
         * anchor can point at the header.
         */
        const val STABLE_LOADING = "__header_loading__"
        /** 仅刷新头像的 payload */
        const val PAYLOAD_AVATAR = "avatar"
        /**
         * Private payload sent to every item when the playing voice message changes; the payload
         * path routes it to applySoundPlaying only, leaving the rest of the bubble untouched.
         */
        private const val PAYLOAD_SOUND_PLAY = "sound_play"
        private const val TAG = "TencentIM"
        private const val ID_LOADING = Long.MIN_VALUE
        /**
         * View types: the header, a time separator, and incoming or outgoing bubbles chosen by
         * ChatRow.Bubble.alignSelf.
         */
        private const val TYPE_LOADING = 0
        private const val TYPE_TIME = 1
        private const val TYPE_IN = 2
        private const val TYPE_OUT = 3

        /** 记录 ivImage 上次加载的 key，相同则跳过重新加载 */
        private val TAG_IMAGE_MODEL = R.id.ivImage
        /**
         * View tag key on the room-invitation label image that remembers the last loaded label
         * URL, used the same way as TAG_IMAGE_MODEL; tag keys passed to setTag must be resource
         * ids, hence the reuse of view ids.
         */
        private val TAG_LABEL_MODEL = R.id.ivLabel

        /**
         * Builds a plain-text summary: the message's own text for text and agency cards when it is
         * not blank, otherwise a localized placeholder per kind, with an unsupported string for
         * every other kind. An IMAGE message always yields the image placeholder, even when its
         * text holds a source, because IMAGE is not in the first condition.
         */
        fun displayText(context: Context, message: ChatMessage): String {
            if ((message.kind == ChatMessage.Kind.TEXT ||
                    message.kind == ChatMessage.Kind.AGENCY_INVITATION ||
                    message.kind == ChatMessage.Kind.AGENCY_APPLICATION) &&
                message.text.isNotBlank()
            ) {
                return message.text
            }
            val resId = when (message.kind) {
                ChatMessage.Kind.IMAGE -> CoreR.string.message_chat_image
                ChatMessage.Kind.SOUND -> CoreR.string.message_chat_voice
                ChatMessage.Kind.VIDEO -> CoreR.string.message_chat_video
                ChatMessage.Kind.FILE -> CoreR.string.message_chat_file
                ChatMessage.Kind.TRANSFER -> CoreR.string.message_chat_transfer
                ChatMessage.Kind.GIFT -> CoreR.string.message_chat_gift
                ChatMessage.Kind.ITEM_GIFT -> CoreR.string.message_chat_item_gift
                ChatMessage.Kind.ROOM_INVITATION -> CoreR.string.message_chat_room_invitation
                else -> CoreR.string.message_chat_unsupported
            }
            return context.getString(resId)
        }

        /**
         * 图片加载模型：http/https/content/file 串原样返回；本地存在的文件路径返回 File；空文本返回 null。
         */
        fun imageModelOf(message: ChatMessage): Any? {
            // Trimmed once, so a value with surrounding spaces still matches a scheme prefix or an
            // existing file.
            val text = message.text.trim()
            if (text.isEmpty()) return null
            if (text.startsWith("http://") || text.startsWith("https://") ||
                text.startsWith("content://") || text.startsWith("file://")
            ) {
                return text
            }
            // A bare path becomes a File only when it names an existing regular file; otherwise
            // the trimmed text is returned unchanged, so a path whose file is gone still gives a
            // non-null model.
            val file = File(text)
            if (file.isFile) return file
            return text
        }

        /**
         * Skips the load when the view already holds this URL, tracked in a tag keyed by the
         * avatar view id; this keeps PAYLOAD_AVATAR rebinds of every row from reloading unchanged
         * avatars. A null URL is stored and passed on like any other value.
         */
        fun bindAvatar(imageView: ImageView, url: String?) {
            if (imageView.getTag(R.id.ivAvatar) == url) return
            imageView.setTag(R.id.ivAvatar, url)
            GlideUtils.load(imageView.context, url, imageView, isCircle = true)
        }
    }

    // Data rows without the header; adapter position equals data index plus headerOffset().
    private val rows = ArrayList<ChatRow>()
    // True while the loading placeholder occupies adapter position 0.
    private var headerLoading = false

    /** 会话双方头像 URL，作为气泡头像的兜底 */
    var selfFaceUrl: String? = null
    // Both URLs are read at bind time by avatarUrl and by openAvatarProfile, so changing them
    // shows only after a rebind such as refreshAvatars.
    var peerFaceUrl: String? = null

    /** 正在播放的语音消息，用于切换播放中图标 */
    private var playingClientId: String? = null
    /** 已点击播放、等待下载或开始播放的气泡 */
    private var pendingPlayClientId: String? = null
    // Action states keyed by applyId for agency invitation cards, handed to
    // AgencyInvitationCardMapper on bind and replaced whole by updateInvitationActionStates.
    private var invitationActionStates: Map<Long, Int> = emptyMap()
    // Same role as invitationActionStates, for agency application cards and
    // AgencyApplicationCardMapper.
    private var applicationActionStates: Map<Long, Int> = emptyMap()

    init {
        // Stable ids from getItemId let RecyclerView keep holders and animations matched to rows
        // across prepends, removals and header changes.
        setHasStableIds(true)
    }

    // Diffs old and new maps over the union of their keys, so an id that was added, removed or
    // changed value counts as changed, then refreshes only bubbles whose invitation applyId is in
    // that set. Example: old {5 to 0}, new {5 to 1, 7 to 0} gives changed {5, 7}; a row with
    // applyId 9 is not touched.
    fun updateInvitationActionStates(states: Map<Long, Int>) {
        val changedIds = (invitationActionStates.keys + states.keys).filter {
            invitationActionStates[it] != states[it]
        }.toSet()
        invitationActionStates = states
        rows.forEachIndexed { index, row ->
            val applyId = (row as? ChatRow.Bubble)?.message?.agencyInvitation?.applyId
            if (applyId != null && applyId in changedIds) {
                // Adds the header offset because rows is indexed from 0 without it.
                notifyItemChanged(headerOffset() + index)
            }
        }
    }

    // Same diff-and-refresh as updateInvitationActionStates, matched against the agency
    // application card's applyId and stored in applicationActionStates.
    fun updateApplicationActionStates(states: Map<Long, Int>) {
        val changedIds = (applicationActionStates.keys + states.keys).filter {
            applicationActionStates[it] != states[it]
        }.toSet()
        applicationActionStates = states
        rows.forEachIndexed { index, row ->
            val applyId = (row as? ChatRow.Bubble)?.message?.agencyApplication?.applyId
            if (applyId != null && applyId in changedIds) {
                notifyItemChanged(headerOffset() + index)
            }
        }
    }

    val isHeaderLoading: Boolean get() = headerLoading

    // Replaces all rows and hides the header without a separate remove notification, since
    // notifyDataSetChanged re-reads everything. The elements are copied into rows, so later
    // changes to the caller's list do not reach the adapter.
    fun reset(newRows: List<ChatRow>) {
        headerLoading = false
        rows.clear()
        rows.addAll(newRows)
        notifyDataSetChanged()
    }

    /** 返回 adapter 位置（含顶部 loading），未找到为 -1 */
    fun indexOfStableId(stableId: String): Int {
        // The sentinel resolves only while the header is present; otherwise the call falls through
        // to the row search.
        if (headerLoading && stableId == STABLE_LOADING) return 0
        // Linear scan; if two rows share a stable id, the first one wins.
        val dataIndex = rows.indexOfFirst { it.stableId == stableId }
        if (dataIndex < 0) return -1
        return dataIndex + headerOffset()
    }

    fun stableIdAt(adapterPosition: Int): String? {
        // Out-of-range positions, such as stale ones after a removal, return null instead of
        // throwing.
        if (adapterPosition < 0 || adapterPosition >= itemCount) return null
        if (isLoadingPosition(adapterPosition)) return STABLE_LOADING
        return rows[toDataIndex(adapterPosition)].stableId
    }

    // No-op when the state is unchanged, so repeated calls never notify an insert or remove for a
    // row that is already there or already gone.
    fun setHeaderLoading(visible: Boolean) {
        if (headerLoading == visible) return
        headerLoading = visible
        if (visible) notifyItemInserted(0) else notifyItemRemoved(0)
    }

    /** 插入历史；dropLeadingTime 时先删除首条时间行 */
    fun prepend(newRows: List<ChatRow>, dropLeadingTime: Boolean = false) {
        // The header goes first, so dataStart is computed with it gone and the new rows are
        // inserted from position 0.
        if (headerLoading) {
            headerLoading = false
            notifyItemRemoved(0)
        }
        val dataStart = headerOffset()
        // Drops a Time row at the top of the existing data when asked. It is notified at dataStart
        // before the insert, so each notification matches the list as it stands at that moment.
        if (dropLeadingTime && rows.isNotEmpty() && rows[0] is ChatRow.Time) {
            rows.removeAt(0)
            notifyItemRemoved(dataStart)
        }
        // An empty batch still clears the header and may still drop the leading time row.
        if (newRows.isEmpty()) return
        rows.addAll(0, newRows)
        notifyItemRangeInserted(dataStart, newRows.size)
    }

    fun append(newRows: List<ChatRow>) {
        if (newRows.isEmpty()) return
        // The first new adapter position, just past the current last item, header included.
        val start = itemCount
        rows.addAll(newRows)
        notifyItemRangeInserted(start, newRows.size)
        // The item that was last before the append is rebound as well. coerceAtLeast keeps it off
        // the header, and prevPos < start skips it when rows was empty. Example: header shown with
        // 3 rows gives start 4 and prevPos 3; no header and no rows gives start 0 and prevPos 0,
        // so nothing extra is refreshed.
        val prevPos = (start - 1).coerceAtLeast(headerOffset())
        if (prevPos < start) notifyItemChanged(prevPos)
    }

    // Takes a data index, not an adapter position; out-of-range indexes are ignored.
    fun removeAt(index: Int) {
        if (index !in rows.indices) return
        val adapterPos = index + headerOffset()
        rows.removeAt(index)
        notifyItemRemoved(adapterPos)
        // 只刷新被删位置相邻的行
        if (rows.isNotEmpty()) {
            // After removal, adapterPos points at the row that moved up into the gap. The range
            // covers that row and the one before it, clamped to the header and the end. Example:
            // no header, rows 0 to 4, removeAt(4) leaves 4 items, so start 3 and end min(4, 3) =
            // 3, refreshing one row.
            val startPos = (adapterPos - 1).coerceAtLeast(headerOffset())
            val endPos = adapterPos.coerceAtMost(itemCount - 1)
            if (endPos >= startPos) notifyItemRangeChanged(startPos, endPos - startPos + 1)
        }
    }

    // Replaces one row by data index. A non-null payload lets the payload bind do a partial update
    // such as "status" or PAYLOAD_AVATAR; null forces a full bind.
    fun patch(index: Int, row: ChatRow, payload: Any? = null) {
        if (index !in rows.indices) return
        rows[index] = row
        val adapterPos = index + headerOffset()
        if (payload != null) notifyItemChanged(adapterPos, payload) else notifyItemChanged(adapterPos)
    }

    // Sends PAYLOAD_AVATAR to every item, header included; the payload path gives the header and
    // Time rows a full bind, which does nothing for LoadingVH.
    fun refreshAvatars() {
        if (itemCount <= 0) return
        notifyItemRangeChanged(0, itemCount, PAYLOAD_AVATAR)
    }

    /** 停止语音播放并清除播放状态 */
    fun stopPlayback() {
        // The pending id is cleared first, so a download that finishes later fails its callback
        // check and is dropped. Rows are repainted only when something was marked as playing.
        pendingPlayClientId = null
        ChatAudioPlayer.stop(false)
        val previous = playingClientId
        playingClientId = null
        if (previous != null) notifySoundPlayChanged()
    }

    // Tapping the bubble that is playing stops it. Otherwise any current playback is stopped and
    // repainted, the message becomes pending, and playback starts from a local file when there is
    // one, or after a download into the cache. Only the latest tap counts: each tap overwrites
    // pendingPlayClientId, and both the download callback and startPlay check it, so a slow
    // download for an earlier bubble is ignored.
    private fun playSound(context: Context, message: ChatMessage) {
        val clientId = message.clientId
        // Toggle off: the same bubble is tapped while the player still reports playing.
        if (playingClientId == clientId && ChatAudioPlayer.isPlaying) {
            pendingPlayClientId = null
            ChatAudioPlayer.stop(true)
            return
        }
        // Also true when the player runs with no tracked id, so that audio is stopped before the
        // new message starts.
        val switching = playingClientId != null || ChatAudioPlayer.isPlaying
        if (switching) {
            ChatAudioPlayer.stop(false)
            playingClientId = null
            notifySoundPlayChanged()
        }
        pendingPlayClientId = clientId

        // Uses the message's own sound path only if it is non-blank and still names an existing
        // file.
        val localPath = message.soundPath?.takeIf { it.isNotBlank() }?.takeIf { File(it).isFile }
        if (localPath != null) {
            startPlay(context, clientId, localPath)
            return
        }

        // Download target in the app cache directory, one .m4a file per message id.
        val dest = File(context.cacheDir, "chat_sound/${message.id}.m4a")
        ImChatClient.downloadSound(message.id, dest.absolutePath) { path, code, _ ->
            if (pendingPlayClientId != clientId) return@downloadSound
            // A download counts as successful only if the returned path names an existing regular
            // file; anything else goes to the failure path.
            if (!path.isNullOrBlank() && File(path).isFile) {
                startPlay(context, clientId, path)
                return@downloadSound
            }
            LogUtils.w("语音下载失败 msgId=${message.id} code=$code", TAG)
            // Clears the pending id so the bubble no longer waits, then shows the failure in a
            // toast.
            if (pendingPlayClientId == clientId) pendingPlayClientId = null
            context.toast(CoreR.string.message_chat_voice_play_failed)
        }
    }

    private fun startPlay(context: Context, clientId: String, path: String) {
        // Guard against a stale request: if another bubble was tapped meanwhile, this path is
        // ignored.
        if (pendingPlayClientId != clientId) return
        playingClientId = clientId
        notifySoundPlayChanged()
        // The completion callback clears both ids and repaints only if this message is still the
        // one playing, so an older clip finishing does not reset a newer one.
        ChatAudioPlayer.start(context, path) {
            if (playingClientId == clientId) {
                playingClientId = null
                pendingPlayClientId = null
                notifySoundPlayChanged()
            }
        }
    }

    // One extra item while the header shows.
    override fun getItemCount(): Int = rows.size + headerOffset()

    // Row ids are the hash of the string stable id widened to Long. These stay within the Int
    // range, so the header's Long.MIN_VALUE can never equal a row id.
    override fun getItemId(position: Int): Long {
        if (isLoadingPosition(position)) return ID_LOADING
        return rows[toDataIndex(position)].stableId.hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        if (isLoadingPosition(position)) return TYPE_LOADING
        return when (val row = rows[toDataIndex(position)]) {
            is ChatRow.Time -> TYPE_TIME
            is ChatRow.Bubble -> if (row.alignSelf) TYPE_OUT else TYPE_IN
        }
    }

    // Only outgoing holders get onFailedClick, as only they bind a status icon; any other view
    // type falls back to an incoming bubble.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_LOADING -> LoadingVH(ItemChatLoadingBinding.inflate(inflater, parent, false))
            TYPE_TIME -> TimeVH(ItemChatTimeBinding.inflate(inflater, parent, false))
            TYPE_OUT -> OutVH(ItemChatOutBinding.inflate(inflater, parent, false), onFailedClick)
            else -> InVH(ItemChatInBinding.inflate(inflater, parent, false))
        }
    }

    // Full bind. The casts rely on getItemViewType having picked the holder type for the same row,
    // so a row must not change kind or side without a notify.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LoadingVH) return
        when (val row = rows[toDataIndex(position)]) {
            is ChatRow.Time -> (holder as TimeVH).bind(row)
            is ChatRow.Bubble -> {
                // Each side falls back to its own conversation-level avatar URL.
                if (row.alignSelf) (holder as OutVH).bind(row, selfFaceUrl)
                else (holder as InVH).bind(row, peerFaceUrl)
            }
        }
    }

    // Partial rebinds are checked in a fixed order: avatar, then sound icon, then send status.
    // Anything else, and Time or loading rows, get a full bind. When payloads are merged, the
    // first match in that order wins, and an outgoing status payload is always applied too.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Full bind when there is no payload or the position is the header.
        if (payloads.isEmpty() || isLoadingPosition(position)) {
            onBindViewHolder(holder, position)
            return
        }
        // A Time row has no partial state, so it gets a full bind.
        val bubble = rows[toDataIndex(position)] as? ChatRow.Bubble
        if (bubble == null) {
            onBindViewHolder(holder, position)
            return
        }
        if (holder is OutVH && payloads.contains("status")) holder.bindStatus(bubble.message)
        when {
            payloads.contains(PAYLOAD_AVATAR) -> when (holder) {
                is InVH -> holder.bindAvatarOnly(avatarUrl(bubble, peerFaceUrl))
                is OutVH -> holder.bindAvatarOnly(avatarUrl(bubble, selfFaceUrl))
                else -> onBindViewHolder(holder, position)
            }
            payloads.contains(PAYLOAD_SOUND_PLAY) -> when (holder) {
                is InVH -> holder.bindSoundPlaying(bubble.message)
                is OutVH -> holder.bindSoundPlaying(bubble.message)
                else -> onBindViewHolder(holder, position)
            }
            payloads.contains("status") && holder is OutVH -> holder.bindStatus(bubble.message)
            payloads.contains("text") -> onBindViewHolder(holder, position)
            else -> onBindViewHolder(holder, position)
        }
    }

    private fun headerOffset(): Int = if (headerLoading) 1 else 0

    private fun isLoadingPosition(position: Int): Boolean = headerLoading && position == 0

    // Inverse of adding headerOffset; callers must not pass the header position.
    private fun toDataIndex(position: Int): Int = position - headerOffset()

    // Reads the row at tap time from bindingAdapterPosition rather than a captured row, so the
    // profile matches the holder's current position. Own bubbles use the user id from
    // MmkvAccountStore; peer bubbles need a numeric peerUserId and do nothing when it does not
    // parse.
    private fun openAvatarProfile(holder: RecyclerView.ViewHolder) {
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION || isLoadingPosition(position)) return
        val row = rows.getOrNull(toDataIndex(position)) as? ChatRow.Bubble ?: return
        val userId = if (row.alignSelf) {
            MmkvAccountStore.userId
        } else {
            row.message.peerUserId.toLongOrNull() ?: return
        }
        // Uses the same avatarUrl rule and fallback as the bind path.
        val fallbackFace = if (row.alignSelf) selfFaceUrl else peerFaceUrl
        ProfileLauncher.open(
            holder.itemView.context,
            userId,
            avatarUrl(row, fallbackFace),
            true
        )
    }

    // Incoming bubble holder: the avatar click is wired once at creation, and content goes through
    // bindBubble with isSelf false.
    private inner class InVH(private val binding: ItemChatInBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.ivAvatar.onClick { openAvatarProfile(this@InVH) }
        }

        fun bind(row: ChatRow.Bubble, fallbackFace: String?) {
            val context = binding.root.context
            bindBubble(
                context,
                row,
                binding.tvContent,
                binding.ivImage,
                binding.layoutSound.root,
                binding.layoutSound.tvSoundDuration,
                binding.layoutSound.ivSoundPlay,
                binding.layoutTransfer,
                GiftViews(
                    binding.layoutGift.root,
                    binding.layoutGift.ivGift,
                    binding.layoutGift.tvGiftCaption,
                    binding.layoutGift.tvGiftName,
                    binding.layoutGift.tvGiftCount
                ),
                binding.layoutAgencyInvitation,
                binding.layoutAgencyApplication,
                binding.layoutItemGift,
                binding.layoutRoomInvitation,
                false
            )
            // For incoming bubbles only the avatar's top margin changes, since alignCardAvatar
            // rewires constraints only when isSelf is true.
            alignCardAvatar(binding.ivAvatar, row.message, false)
            bindAvatarOnly(avatarUrl(row, fallbackFace))
        }

        fun bindAvatarOnly(url: String?) {
            bindAvatar(binding.ivAvatar, url)
        }

        fun bindSoundPlaying(message: ChatMessage) {
            applySoundPlaying(binding.layoutSound.ivSoundPlay, message, isSelf = false)
        }
    }

    // Outgoing holder. It keeps the last bound message in current, so the status click, set once
    // in init, acts on the latest message without looking up the row.
    private inner class OutVH(
        private val binding: ItemChatOutBinding,
        onFailedClick: (ChatMessage) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        private var current: ChatMessage? = null

        init {
            binding.ivAvatar.onClick { openAvatarProfile(this@OutVH) }
            binding.ivStatus.onClick {
                val message = current ?: return@onClick
                // Only a failed message reacts; it is passed to the adapter's onFailedClick
                // callback.
                if (message.status == ChatMessage.Status.FAILED) onFailedClick(message)
            }
        }

        fun bind(row: ChatRow.Bubble, fallbackFace: String?) {
            current = row.message
            // Status is bound first, which also updates current.
            bindStatus(row.message)
            val context = binding.root.context
            bindBubble(
                context,
                row,
                binding.tvContent,
                binding.ivImage,
                binding.layoutSound.root,
                binding.layoutSound.tvSoundDuration,
                binding.layoutSound.ivSoundPlay,
                binding.layoutTransfer,
                GiftViews(
                    binding.layoutGift.root,
                    binding.layoutGift.ivGift,
                    binding.layoutGift.tvGiftCaption,
                    binding.layoutGift.tvGiftName,
                    binding.layoutGift.tvGiftCount
                ),
                binding.layoutAgencyInvitation,
                binding.layoutAgencyApplication,
                binding.layoutItemGift,
                binding.layoutRoomInvitation,
                true
            )
            alignCardAvatar(binding.ivAvatar, row.message, true)
            bindAvatarOnly(avatarUrl(row, fallbackFace))
        }

        fun bindAvatarOnly(url: String?) {
            bindAvatar(binding.ivAvatar, url)
        }

        fun bindSoundPlaying(message: ChatMessage) {
            applySoundPlaying(binding.layoutSound.ivSoundPlay, message, isSelf = true)
        }

        /**
         * Also refreshes current, so a "status" payload on its own keeps the click handler on the
         * newest message state. Any running sending animation is stopped before the icon drawable
         * is replaced.
         */
        fun bindStatus(message: ChatMessage) {
            current = message
            stopSendingAnim()
            when (message.status) {
                ChatMessage.Status.SENDING -> {
                    binding.ivStatus.visibility = View.VISIBLE
                    // The loading icon is an AnimationDrawable and has to be started explicitly on
                    // each bind.
                    binding.ivStatus.setImageResource(R.drawable.message_status_loading_anim)
                    (binding.ivStatus.drawable as? AnimationDrawable)?.start()
                }
                ChatMessage.Status.FAILED -> {
                    binding.ivStatus.visibility = View.VISIBLE
                    binding.ivStatus.setImageResource(R.drawable.message_status_send_failed)
                }
                ChatMessage.Status.SENT -> {
                    binding.ivStatus.visibility = View.GONE
                    // Sent messages hide the icon and drop its drawable.
                    binding.ivStatus.setImageDrawable(null)
                }
            }
        }

        private fun stopSendingAnim() {
            (binding.ivStatus.drawable as? AnimationDrawable)?.stop()
        }
    }

    // Groups the five gift views so each holder can pass them to bindBubble as one argument.
    private data class GiftViews(
        val root: View,
        val image: ImageView,
        val caption: TextView,
        val name: TextView,
        val count: TextView
    )

    // Shared by both holders. It computes one flag per special kind, where card kinds also need
    // their payload object to be non-null, shows the matching view, and otherwise shows tvContent
    // with displayText. Branches return early after clearing click listeners that a recycled
    // holder may still carry. The image branch runs last and loads at a fixed size when the
    // message has dimensions, or probes the source size otherwise.
    private fun bindBubble(
        context: Context,
        row: ChatRow.Bubble,
        tvContent: TextView,
        ivImage: ImageView,
        soundRoot: View,
        tvSoundDuration: TextView,
        ivSoundPlay: ImageView,
        transferBinding: IncludeChatTransferBinding,
        giftViews: GiftViews,
        invitationBinding: IncludeChatAgencyInvitationBinding,
        applicationBinding: IncludeChatAgencyApplicationBinding,
        itemGiftBinding: IncludeChatItemGiftBinding,
        roomInvitationBinding: IncludeChatRoomInvitationBinding,
        isSelf: Boolean
    ) {
        val message = row.message
        val isImage = message.kind == ChatMessage.Kind.IMAGE
        val isSound = message.kind == ChatMessage.Kind.SOUND
        /**
         * A TRANSFER without its card object is shown as text, so displayText gives the transfer
         * placeholder for it.
         */
        val isTransfer = message.kind == ChatMessage.Kind.TRANSFER && message.transfer != null
        val isGift = message.kind == ChatMessage.Kind.GIFT && message.gift != null
        val isItemGift = message.kind == ChatMessage.Kind.ITEM_GIFT && message.itemGift != null
        val isInvitation =
            message.kind == ChatMessage.Kind.AGENCY_INVITATION && message.agencyInvitation != null
        val isApplication =
            message.kind == ChatMessage.Kind.AGENCY_APPLICATION && message.agencyApplication != null
        val isRoomInvitation =
            message.kind == ChatMessage.Kind.ROOM_INVITATION && message.roomInvitation != null
        tvContent.visibility =
            if (isImage || isSound || isTransfer || isGift || isInvitation ||
                isApplication || isItemGift || isRoomInvitation
            ) View.GONE else View.VISIBLE
        ivImage.isVisible = isImage
        soundRoot.isVisible = isSound
        transferBinding.root.isVisible = isTransfer
        giftViews.root.isVisible = isGift
        invitationBinding.root.isVisible = isInvitation
        applicationBinding.root.isVisible = isApplication
        itemGiftBinding.root.isVisible = isItemGift
        roomInvitationBinding.root.isVisible = isRoomInvitation
        if (isApplication) {
            bindAgencyApplication(context, message, applicationBinding)
            ivImage.setOnClickListener(null)
            soundRoot.setOnClickListener(null)
            return
        }
        if (isRoomInvitation) {
            // The null check is implied by isRoomInvitation; it only provides a non-null card.
            val card = message.roomInvitation ?: return
            bindRoomInvitation(context, card, roomInvitationBinding)
            ivImage.setOnClickListener(null)
            return
        }
        if (isItemGift) {
            val card = message.itemGift ?: return
            bindItemGift(context, card, itemGiftBinding)
            ivImage.setOnClickListener(null)
            soundRoot.setOnClickListener(null)
            return
        }
        if (isInvitation) {
            bindAgencyInvitation(context, message, invitationBinding)
            ivImage.setOnClickListener(null)
            return
        }
        if (isSound) {
            // Sound bubbles bind their own click and return before any of the resets below.
            bindSound(context, message, soundRoot, tvSoundDuration, ivSoundPlay, isSelf)
            return
        }
        /**
         * Every branch from here on starts with the sound bubble's click handler cleared.
         */
        soundRoot.setOnClickListener(null)
        if (isTransfer) {
            bindTransfer(transferBinding, message, row.showAsSender, isSelf)
            ivImage.setOnClickListener(null)
            return
        }
        if (isGift) {
            bindGift(context, message.gift ?: return, giftViews)
            ivImage.setOnClickListener(null)
            return
        }
        /**
         * Plain text, plus every kind without a special view, including cards whose payload object
         * is missing.
         */
        if (!isImage) {
            tvContent.text = displayText(context, message)
            ivImage.setOnClickListener(null)
            return
        }

        val model = imageModelOf(message)
        /**
         * Known dimensions let the view be sized before loading; without them the loader measures
         * the source and asks ChatImageSizer for the display size.
         */
        val hasSize = message.imageWidth > 0 && message.imageHeight > 0
        /**
         * A 10dp corner radius in pixels, at least 1. Example: density 2.75 gives 27.
         */
        val cornerPx = (10f * context.resources.displayMetrics.density).toInt()
            .coerceAtLeast(1)
        if (hasSize) {
            val (wPx, hPx) = ChatImageSizer.displaySizePx(context, message.imageWidth, message.imageHeight)
            val lp = ivImage.layoutParams
            // Layout params are reassigned only when the size differs, which avoids a layout
            // request on every rebind.
            if (lp != null && (lp.width != wPx || lp.height != hPx)) {
                lp.width = wPx
                lp.height = hPx
                ivImage.layoutParams = lp
            }
            // The key includes the target size, so rebinding the same model at the same size skips
            // the request, while a new model or size reloads. A model whose toString is p with
            // size 300 by 400 gives key p_300,400; a null model contributes the text null.
            val loadKey = "${model}_${wPx},${hPx}"
            if (ivImage.getTag(TAG_IMAGE_MODEL) != loadKey) {
                ivImage.setTag(TAG_IMAGE_MODEL, loadKey)
                GlideUtils.loadFixedSize(context, model, ivImage, wPx, hPx, radius = cornerPx)
            }
        } else {
            // A key ending in _probe never equals a sized key for the same model, so gaining
            // dimensions later triggers a new load.
            val loadKey = "${model}_probe"
            if (ivImage.getTag(TAG_IMAGE_MODEL) != loadKey) {
                ivImage.setTag(TAG_IMAGE_MODEL, loadKey)
                GlideUtils.loadWithSize(
                    context,
                    model,
                    ivImage,
                    { srcW, srcH -> ChatImageSizer.displaySizePx(context, srcW, srcH) },
                    radius = cornerPx
                )
            }
        }
        /**
         * Set on every image bind so the click uses this bind's message; the browse source is read
         * at tap time, and a blank one does nothing.
         */
        ivImage.onClick {
            val source = message.browseImageSource()?.takeIf { it.isNotBlank() } ?: return@onClick
            openImageBrowse(context, source)
        }
    }

    // Caption order: the card's own content, then a sent-to string with the receiver's name, then
    // a generic sent string. A blank value counts as missing at each step.
    private fun bindGift(
        context: Context,
        gift: ChatMessage.GiftCard,
        views: GiftViews
    ) {
        val caption = gift.content?.takeIf { it.isNotBlank() }
            ?: gift.receiverName?.takeIf { it.isNotBlank() }
                ?.let { context.getString(CoreR.string.message_chat_gift_sent_to, it) }
            ?: context.getString(CoreR.string.message_chat_gift_sent)
        views.caption.text = caption
        views.name.text = gift.giftName
        // giftCount is formatted by the string resource, so the resource's placeholder type must
        // fit its type.
        views.count.text = context.getString(CoreR.string.message_chat_gift_count, gift.giftCount)
        GlideUtils.load(context, gift.giftImageUrl, views.image)
    }

    // Treats ItemGiftCardMapper's captions as markers: the two fixed sent-you phrasings become the
    // localized sent string, an empty caption becomes the generic item-gift label, and any other
    // caption is shown as is.
    private fun bindItemGift(
        context: Context,
        card: ChatMessage.ItemGiftCard,
        views: IncludeChatItemGiftBinding
    ) {
        val content = ItemGiftCardMapper.map(card)
        views.tvCaption.text = when (content.caption) {
            "I sent you an",
            "I sent you a" -> context.getString(CoreR.string.message_chat_item_gift_sent)
            "" -> context.getString(CoreR.string.message_chat_item_gift)
            else -> content.caption
        }
        // Without a duration only the item name shows; otherwise the name and duration fill a
        // localized template.
        val itemText = if (content.duration.isBlank()) content.itemName else context.getString(
            CoreR.string.message_chat_item_gift_details,
            content.itemName,
            content.duration
        )
        views.tvItem.text = SpannableString(itemText).apply {
            // Colours the last occurrence of the duration text. If the formatted text does not
            // contain it, start is -1 and no span is applied.
            val start = itemText.lastIndexOf(content.duration)
            if (content.duration.isNotBlank() && start >= 0) {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FFA800)),
                    start,
                    start + content.duration.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        views.tvHint.text = content.hint
        views.tvHint.isVisible = content.hint.isNotBlank()
        // fitCenter keeps the whole goods image inside its view.
        GlideUtils.load(context, card.goodsImage, views.ivGoods, fitCenter = true)
    }

    // Item-gift and both agency cards pin the avatar to the bubble top, and item-gift cards also
    // get a 10dp top margin; every other kind gets a zero margin. Only outgoing bubbles switch
    // between top and bottom constraints on layoutBubble. This runs on every bind because a
    // recycled holder keeps its previous params. The cast requires the avatar to sit in a
    // ConstraintLayout.
    private fun alignCardAvatar(avatar: ImageView, message: ChatMessage, isSelf: Boolean) {
        val isItemGift = message.kind == ChatMessage.Kind.ITEM_GIFT && message.itemGift != null
        val isApplication = message.kind == ChatMessage.Kind.AGENCY_APPLICATION &&
            message.agencyApplication != null
        val isInvitation =
            message.kind == ChatMessage.Kind.AGENCY_INVITATION && message.agencyInvitation != null
        val alignToBubbleTop = isItemGift || isApplication || isInvitation
        val params = avatar.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = if (isItemGift) (10 * avatar.resources.displayMetrics.density).toInt() else 0
        if (isSelf) {
            params.topToTop = if (alignToBubbleTop) R.id.layoutBubble else ConstraintLayout.LayoutParams.UNSET
            params.bottomToBottom = if (alignToBubbleTop) ConstraintLayout.LayoutParams.UNSET else R.id.layoutBubble
        }
        // Reassigning the params applies the changed constraints and margin.
        avatar.layoutParams = params
    }

    private fun bindAgencyApplication(
        context: Context,
        message: ChatMessage,
        views: IncludeChatAgencyApplicationBinding
    ) {
        // The mapper combines the message with the locally tracked action state for this applyId
        // and may return null, in which case nothing is bound.
        val card = message.agencyApplication ?: return
        val content = AgencyApplicationCardMapper.map(
            message,
            applicationActionStates[card.applyId]
        ) ?: return
        views.ivAvatar.setUrl(CosConfig.absoluteUrl(card.avatar))
        views.tvNickname.text = card.nickname
        views.tvUserId.text = context.getString(CoreR.string.message_agency_invitation_user_id, card.userId)

        // Buttons and tvStatus are mutually exclusive: the buttons show while actions are offered,
        // otherwise the status text does. Disabled buttons stay visible at half opacity.
        views.btnReject.isVisible = content.showActions
        views.btnAgree.isVisible = content.showActions
        views.btnReject.isEnabled = content.actionsEnabled
        views.btnAgree.isEnabled = content.actionsEnabled
        views.btnReject.alpha = if (content.actionsEnabled) 1f else 0.5f
        views.btnAgree.alpha = if (content.actionsEnabled) 1f else 0.5f
        // Handlers are reattached on each bind so they carry the current message.
        views.btnReject.onClick { onApplicationAction(message, false) }
        views.btnAgree.onClick { onApplicationAction(message, true) }

        views.tvStatus.isVisible = !content.showActions
        // One colour while waiting for a response, another otherwise.
        views.tvStatus.setTextColor(
            ContextCompat.getColor(
                context,
                if (content.waitingForResponse) R.color.color_7C3CFF else R.color.message_color_c0c0c0
            )
        )
        views.tvStatus.setText(
            when (content.status) {
                AgencyApplicationCardMapper.Status.PENDING -> CoreR.string.message_agency_application_pending
                AgencyApplicationCardMapper.Status.FAILED -> CoreR.string.message_agency_application_failed
                AgencyApplicationCardMapper.Status.AGREED -> CoreR.string.message_agency_invitation_status_agreed
                AgencyApplicationCardMapper.Status.REJECTED -> CoreR.string.message_agency_invitation_status_rejected
            }
        )
    }

    // Same structure as the application card, but the status row's visibility comes from
    // content.showStatus, independent of the buttons, and the status is an Int code: 1 agreed, 2
    // rejected, 0 pending, anything else an empty text.
    private fun bindAgencyInvitation(
        context: Context,
        message: ChatMessage,
        views: IncludeChatAgencyInvitationBinding
    ) {
        val card = message.agencyInvitation ?: return
        val content = AgencyInvitationCardMapper.map(
            message,
            invitationActionStates[card.applyId]
        ) ?: return
        views.ivAvatar.setUrl(CosConfig.absoluteUrl(card.avatar))
        views.tvNickname.text = card.nickname
        views.tvUserId.text = context.getString(CoreR.string.message_agency_invitation_user_id, card.userId)

        views.btnReject.isVisible = content.showActions
        views.btnAgree.isVisible = content.showActions
        views.statusDivider.isVisible = content.showStatus
        views.tvStatus.isVisible = content.showStatus
        views.tvStatus.setTextColor(
            ContextCompat.getColor(
                context,
                if (content.waitingForResponse) R.color.color_7C3CFF else R.color.message_color_c0c0c0
            )
        )
        views.tvStatus.text = when (content.status) {
            1 ->
                context.getString(CoreR.string.message_agency_invitation_status_agreed)
            2 ->
                context.getString(CoreR.string.message_agency_invitation_status_rejected)
            0 ->
                context.getString(CoreR.string.message_agency_application_pending)
            else -> ""
        }
        views.btnReject.isEnabled = content.actionsEnabled
        views.btnAgree.isEnabled = content.actionsEnabled
        views.btnReject.alpha = if (content.actionsEnabled) 1f else 0.5f
        views.btnAgree.alpha = if (content.actionsEnabled) 1f else 0.5f
        views.btnReject.onClick { onInvitationAction(message, false) }
        views.btnAgree.onClick { onInvitationAction(message, true) }
    }

    // Shows the cover, host name, room id and, when a password is needed, a private badge; the
    // join button passes the card back through onRoomInvitationJoin.
    private fun bindRoomInvitation(
        context: Context,
        card: ChatMessage.RoomInvitationCard,
        views: IncludeChatRoomInvitationBinding
    ) {
        GlideUtils.load(context, card.cover, views.ivCover)
        views.tvNickname.text = card.hostNickname
        views.tvRoomId.text = context.getString(CoreR.string.message_chat_room_invitation_id, card.roomId)
        views.ivPrivateBadge.isVisible = card.needPassword

        val labelUrl = card.labelImage?.takeIf { it.isNotBlank() }
        views.ivLabel.isVisible = labelUrl != null
        // The label is reloaded only when its URL changes, tracked with TAG_LABEL_MODEL.
        if (labelUrl != null && views.ivLabel.getTag(TAG_LABEL_MODEL) != labelUrl) {
            views.ivLabel.setTag(TAG_LABEL_MODEL, labelUrl)
            // Label height is fixed at 16dp and the width follows the source aspect ratio,
            // computed in Long so the product cannot overflow Int. Example: density 3 gives height
            // 48, and a 120 by 40 source gives width 48 * 120 / 40 = 144. A non-positive source
            // height yields 0 by 0.
            val heightPx = (16f * context.resources.displayMetrics.density).toInt().coerceAtLeast(1)
            GlideUtils.loadWithSize(context, labelUrl, views.ivLabel, { srcW, srcH ->
                if (srcH <= 0) return@loadWithSize Pair(0, 0)
                val widthPx = (heightPx.toLong() * srcW / srcH).toInt()
                Pair(widthPx, heightPx)
            })
        }

        views.btnJoin.onClick {
            onRoomInvitationJoin(card)
        }
    }

    // Puts the play icon last in outgoing bubbles and first in incoming ones, moving it only when
    // it is on the wrong side. The gap then goes on the second child: 12dp outgoing, 10dp
    // incoming.
    private fun layoutSoundChildren(
        root: LinearLayout,
        ivSoundPlay: ImageView,
        tvSoundDuration: TextView,
        isSelf: Boolean,
        density: Float
    ) {
        val gapPx = ((if (isSelf) 12 else 10) * density).toInt()
        if (isSelf) {
            if (root.indexOfChild(ivSoundPlay) == 0) {
                root.removeView(ivSoundPlay)
                root.addView(ivSoundPlay)
            }
            setStartMargin(tvSoundDuration, 0)
            setStartMargin(ivSoundPlay, gapPx)
        } else {
            if (root.indexOfChild(ivSoundPlay) > 0) {
                root.removeView(ivSoundPlay)
                root.addView(ivSoundPlay, 0)
            }
            setStartMargin(ivSoundPlay, 0)
            setStartMargin(tvSoundDuration, gapPx)
        }
    }

    // Only LinearLayout params are changed; an unchanged margin skips the params reset and its
    // layout pass.
    private fun setStartMargin(view: View, marginStart: Int) {
        val lp = view.layoutParams as? LinearLayout.LayoutParams ?: return
        if (lp.marginStart == marginStart) return
        lp.marginStart = marginStart
        view.layoutParams = lp
    }

    // A bubble counts as playing only if it has the tracked clientId and the player reports
    // playing, so a stopped player shows the still icon even before the ids are cleared. The old
    // animation is stopped before the drawable is replaced, and the new one starts only after the
    // tint is set.
    private fun applySoundPlaying(ivSoundPlay: ImageView, message: ChatMessage, isSelf: Boolean) {
        val isPlaying = playingClientId == message.clientId && ChatAudioPlayer.isPlaying
        (ivSoundPlay.drawable as? AnimationDrawable)?.stop()
        if (isPlaying) {
            ivSoundPlay.setImageResource(R.drawable.play_voice_message)
        } else {
            ivSoundPlay.setImageResource(R.drawable.ic_chat_voice_wave)
        }
        ImageViewCompat.setImageTintList(
            ivSoundPlay,
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    ivSoundPlay.context,
                    if (isSelf) R.color.message_color_ffffff else R.color.message_color_7c3cff
                )
            )
        )
        if (isPlaying) {
            (ivSoundPlay.drawable as? AnimationDrawable)?.start()
        }
    }

    // The duration shows at least 1 second, so 0 or negative values render as 1. The padding
    // depends on side and density; example: density 2 gives 28, 16, 36, 16 px for an outgoing
    // bubble.
    private fun bindSound(
        context: Context,
        message: ChatMessage,
        soundRoot: View,
        tvSoundDuration: TextView,
        ivSoundPlay: ImageView,
        isSelf: Boolean
    ) {
        val seconds = message.soundDurationSec.coerceAtLeast(1)
        tvSoundDuration.text = context.getString(CoreR.string.message_chat_voice_duration, seconds)
        tvSoundDuration.setTextColor(
            ContextCompat.getColor(
                context,
                if (isSelf) R.color.message_color_ffffff else R.color.message_color_7c3cff
            )
        )
        soundRoot.setBackgroundResource(
            if (isSelf) R.drawable.bg_chat_bubble_out else R.drawable.bg_chat_bubble_in
        )
        val density = context.resources.displayMetrics.density
        soundRoot.setPadding(
            ((if (isSelf) 14 else 10) * density).toInt(),
            (8f * density).toInt(),
            ((if (isSelf) 18 else 10) * density).toInt(),
            (8f * density).toInt()
        )
        // 语音气泡宽度随内容
        soundRoot.layoutParams?.let { lp ->
            if (lp.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                soundRoot.layoutParams = lp
            }
        }
        if (soundRoot is LinearLayout) {
            layoutSoundChildren(soundRoot, ivSoundPlay, tvSoundDuration, isSelf, density)
        }
        applySoundPlaying(ivSoundPlay, message, isSelf)
        // The click captures this message; a recycled holder replaces it on its next bind.
        soundRoot.onClick { playSound(context, message) }
    }

    // Transfer rows with transferAsSender use only the conversation fallback. Outgoing bubbles
    // prefer the fallback over the message face, and incoming bubbles do the reverse.
    private fun avatarUrl(row: ChatRow.Bubble, fallback: String?): String? {
        if (row.transferAsSender != null) return fallback
        if (row.alignSelf) return fallback ?: row.message.faceUrl
        return row.message.faceUrl ?: fallback
    }

    // asSender picks the icon and wording; the arrow is mirrored only for sender cards on the
    // right.
    private fun bindTransfer(
        binding: IncludeChatTransferBinding,
        message: ChatMessage,
        asSender: Boolean,
        alignSelf: Boolean
    ) {
        val card = message.transfer ?: return
        binding.ivTransferIcon.setImageResource(
            if (asSender) R.drawable.ic_chat_transfer_sent else R.drawable.ic_chat_transfer_received
        )
        // 发送方且气泡在右侧时镜像箭头方向
        binding.ivTransferIcon.scaleX = if (asSender && alignSelf) -1f else 1f
        binding.tvTransferStatus.setText(
            if (asSender) CoreR.string.message_transfer_card_sent
            else CoreR.string.message_transfer_card_received
        )
        binding.tvTransferAmount.text =
            NumberFormat.getIntegerInstance(Locale.US).format(card.coin)
        binding.tvTransferWallet.setText(
            if (card.toCoinSeller) CoreR.string.message_transfer_card_to_seller
            else CoreR.string.message_transfer_card_to_wallet
        )
    }

    // Sends the sound payload to every item; bubbles repaint only their play icon, while the
    // header and Time rows get a full bind.
    private fun notifySoundPlayChanged() {
        if (itemCount <= 0) return
        notifyItemRangeChanged(0, itemCount, PAYLOAD_SOUND_PLAY)
    }

    // Collects every image bubble with a non-blank browse source, in list order, and opens the
    // browser at the one that matches the tapped value by browse source, raw text or origin
    // source. The last match wins, and index 0 is used when none match. If no image bubble
    // qualifies, only the tapped value is shown, unless it is blank.
    private fun openImageBrowse(context: Context, current: Any) {
        val currentKey = current.toString()
        val browseItems = ArrayList<ImageBrowseActivity.BrowseItem>()
        var currentIndex = 0
        for (row in rows) {
            if (row is ChatRow.Bubble && row.message.kind == ChatMessage.Kind.IMAGE) {
                val source = row.message.browseImageSource()?.takeIf { it.isNotBlank() } ?: continue
                if (source == currentKey || row.message.text == currentKey || row.message.originImageSource() == currentKey) {
                    currentIndex = browseItems.size
                }
                browseItems.add(ImageBrowseActivity.BrowseItem(source, row.message.originImageSource()))
            }
        }
        if (browseItems.isEmpty()) {
            if (currentKey.isBlank()) return
            ImageBrowseActivity.open(context, listOf(ImageBrowseActivity.BrowseItem(currentKey)), 0)
            return
        }
        ImageBrowseActivity.open(context, browseItems, currentIndex)
    }

    // Shows the preformatted label from ChatRow.Time.
    private class TimeVH(private val binding: ItemChatTimeBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(row: ChatRow.Time) {
            binding.tvTime.text = row.label
        }
    }

    // Placeholder holder with no binding; onBindViewHolder returns early for it.
    private class LoadingVH(binding: ItemChatLoadingBinding) : RecyclerView.ViewHolder(binding.root)
}
