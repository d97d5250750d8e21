/*
 * Keeps a room's message feed for a RecyclerView. Incoming messages wait in pending and are
 * flushed in batches, either at thirty queued or 250 ms after the first one. A flush thins large
 * bursts, merges gifts that share a comboId, then appends the rest to the full buffer allItems and
 * to the tab-filtered window items. Adapter positions equal items indices plus one when the top
 * spacer exists. Each message class maps to one view type and holder. Gift-like holders build
 * spanned text with inline icons, a count tail and a first-line indent that clears the badge row,
 * and share a bounded bitmap cache and a pool of views inflated ahead of time.
 */
package com.fendavia.room.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import coil3.imageLoader
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.toBitmap
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemRoomMsgAdminSetBinding
import com.fendavia.chat.databinding.ItemRoomMsgBulletScreenBinding
import com.fendavia.chat.databinding.ItemRoomMsgEnterBinding
import com.fendavia.chat.databinding.ItemRoomMsgFollowBinding
import com.fendavia.chat.databinding.ItemRoomMsgGameWinBinding
import com.fendavia.chat.databinding.ItemRoomMsgGiftBinding
import com.fendavia.chat.databinding.ItemRoomMsgLuckyBagClaimedBinding
import com.fendavia.chat.databinding.ItemRoomMsgLuckyGiftBinding
import com.fendavia.chat.databinding.ItemRoomMsgNoticeBinding
import com.fendavia.chat.databinding.ItemRoomMsgRadarBinding
import com.fendavia.chat.databinding.ItemRoomMsgSilenceBinding
import com.fendavia.chat.databinding.ItemRoomMsgSpacerBinding
import com.fendavia.chat.databinding.ItemRoomMsgSystemBinding
import com.fendavia.chat.databinding.ItemRoomMsgUnknownBinding
import com.fendavia.core.config.DeviceTier
import com.fendavia.core.config.DeviceTierManager
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.lifecycleScopeMain
import com.fendavia.core.ext.onClick
import com.fendavia.room.model.BeanRoomMsgAdminSet
import com.fendavia.room.model.BeanRoomMsgBulletScreen
import com.fendavia.room.model.BeanRoomMsgEnter
import com.fendavia.room.model.BeanRoomMsgFollow
import com.fendavia.room.model.BeanRoomMsgGameWin
import com.fendavia.room.model.BeanRoomMsgGift
import com.fendavia.room.model.BeanRoomMsgLuckyBagClaimed
import com.fendavia.room.model.BeanRoomMsgLuckyGift
import com.fendavia.room.model.BeanRoomMsgNotice
import com.fendavia.room.model.BeanRoomMsgRadar
import com.fendavia.room.model.BeanRoomMsgSilence
import com.fendavia.room.model.BeanRoomMsgSystem
import com.fendavia.room.model.CenteredImageSpan
import com.fendavia.room.model.RoomMsgBean
import com.fendavia.room.model.RoomMsgBuilder
import com.fendavia.room.model.RoomMsgFilterTab
import com.fendavia.ui.utils.RemoteNinePatchLoader
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

/**
 * 直播间公屏消息列表。[allItems] 为完整缓冲，[items] 为按 [filterTab] 过滤后的可见窗口。
 * [append] 只入 [pending]，队列达到 [FLUSH_AT_ONCE_COUNT] 或等待 [FLUSH_WINDOW_MS] 后由 [flushPending] 一次性 [commit]；
 * 两者都按设备档位裁到 [maxMsgCount]，超出丢最旧。
 */
class RoomMsgAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** 列表最大条数（按设备档位，超出丢最旧） */
    private val maxMsgCount get() = if (DeviceTierManager.tier == DeviceTier.LITE) MAX_MSG_COUNT_LITE else MAX_MSG_COUNT_STANDARD
    /**
     * Full buffer in arrival order, all tabs included. commit trims it from the front, so the
     * oldest messages are dropped first.
     */
    private val allItems = ArrayList<RoomMsgBean>()
    /**
     * Visible window: the messages of allItems that match filterTab, in the same order. Index i is
     * adapter position i + offset, and every notify call here converts with that offset.
     */
    private val items = ArrayList<RoomMsgBean>()
    /**
     * Only setFilterTab changes it. commit and applyFilter both read it through matchesFilter.
     */
    private var filterTab: RoomMsgFilterTab = RoomMsgFilterTab.ALL

    /** 连送合并时用来定位已渲染的 GiftViewHolder */
    private var recyclerViewRef: RecyclerView? = null

    /**
     * Called with the triple from msgUserTarget when a row with a sender is tapped. It is read at
     * tap time, so it can be assigned after rows are bound.
     */
    var onMsgUserClick: ((userId: Long, nickname: String?, avatar: String?) -> Unit)? = null

    /** 每批消息提交到列表后回调 */
    var onBatchCommitted: (() -> Unit)? = null

    // ── 头部占位项 ─────────────────────────────────────────────────────────────
    /** 是否在列表最前插入了占位项（见 [addTopSpacer]） */
    private var hasTopSpacer: Boolean = false

    /** Adapter position = items 下标 + offset */
    private val offset: Int get() = if (hasTopSpacer) 1 else 0

    /**
     * Kept so commit can update an already drawn gift row in place instead of sending a change
     * notification.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerViewRef = recyclerView
    }

    /**
     * Detaching also cancels a pending prewarm and drops the prewarmed views, which were inflated
     * against this RecyclerView as parent.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerViewRef = null
        clearPrewarmed()
    }

    /**
     * With the spacer, an empty items list still reports one row.
     */
    override fun getItemCount(): Int = items.size + offset

    /**
     * The inner when has no else branch, so it compiles only while every RoomMsgBean subtype is
     * listed. A new message class needs a branch here and in onBindViewHolder. Example: with the
     * spacer, position 3 reads items[2].
     */
    override fun getItemViewType(position: Int): Int = when {
        // The spacer is checked first because it has no entry in items.
        hasTopSpacer && position == 0 -> VIEW_TYPE_SPACER
        else -> when (items[position - offset]) {
            is BeanRoomMsgSystem -> VIEW_TYPE_SYSTEM
            is BeanRoomMsgNotice -> VIEW_TYPE_NOTICE
            is BeanRoomMsgGift -> VIEW_TYPE_GIFT
            is BeanRoomMsgLuckyGift -> VIEW_TYPE_LUCKY_GIFT
            is BeanRoomMsgRadar -> VIEW_TYPE_RADAR
            is BeanRoomMsgBulletScreen -> VIEW_TYPE_BULLET_SCREEN
            is BeanRoomMsgAdminSet -> VIEW_TYPE_ADMIN_SET
            is BeanRoomMsgFollow -> VIEW_TYPE_FOLLOW
            is BeanRoomMsgSilence -> VIEW_TYPE_SILENCE
            is BeanRoomMsgEnter -> VIEW_TYPE_ENTER
            is BeanRoomMsgLuckyBagClaimed -> VIEW_TYPE_LUCKY_BAG_CLAIMED
            is BeanRoomMsgGameWin -> VIEW_TYPE_GAME_WIN
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View types not listed below fall through to UnknownViewHolder, which prints the number.
        return when (viewType) {
            VIEW_TYPE_SPACER -> SpacerViewHolder(ItemRoomMsgSpacerBinding.inflate(inflater, parent, false))
            VIEW_TYPE_SYSTEM -> SystemViewHolder(ItemRoomMsgSystemBinding.inflate(inflater, parent, false))
            VIEW_TYPE_NOTICE -> NoticeViewHolder(ItemRoomMsgNoticeBinding.inflate(inflater, parent, false))
            // Gift and lucky gift rows first take a view inflated by prewarmHotViewTypes and wrap
            // it with bind. When none is left, they inflate as usual.
            VIEW_TYPE_GIFT -> GiftViewHolder(takePrewarmed(VIEW_TYPE_GIFT)?.let { ItemRoomMsgGiftBinding.bind(it) }
                ?: ItemRoomMsgGiftBinding.inflate(inflater, parent, false))
            VIEW_TYPE_LUCKY_GIFT -> LuckyGiftViewHolder(takePrewarmed(VIEW_TYPE_LUCKY_GIFT)?.let { ItemRoomMsgLuckyGiftBinding.bind(it) }
                ?: ItemRoomMsgLuckyGiftBinding.inflate(inflater, parent, false))
            VIEW_TYPE_RADAR -> RadarViewHolder(ItemRoomMsgRadarBinding.inflate(inflater, parent, false))
            VIEW_TYPE_BULLET_SCREEN -> BulletScreenViewHolder(ItemRoomMsgBulletScreenBinding.inflate(inflater, parent, false))
            VIEW_TYPE_ADMIN_SET -> AdminSetViewHolder(ItemRoomMsgAdminSetBinding.inflate(inflater, parent, false))
            VIEW_TYPE_FOLLOW -> FollowViewHolder(ItemRoomMsgFollowBinding.inflate(inflater, parent, false))
            VIEW_TYPE_SILENCE -> SilenceViewHolder(ItemRoomMsgSilenceBinding.inflate(inflater, parent, false))
            VIEW_TYPE_ENTER -> EnterViewHolder(ItemRoomMsgEnterBinding.inflate(inflater, parent, false))
            VIEW_TYPE_LUCKY_BAG_CLAIMED -> LuckyBagClaimedViewHolder(ItemRoomMsgLuckyBagClaimedBinding.inflate(inflater, parent, false))
            VIEW_TYPE_GAME_WIN -> GameWinViewHolder(ItemRoomMsgGameWinBinding.inflate(inflater, parent, false))
            else -> UnknownViewHolder(ItemRoomMsgUnknownBinding.inflate(inflater, parent, false), viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Spacer and unknown holders carry no message, so they return before items is indexed.
        if (holder is SpacerViewHolder) return
        if (holder is UnknownViewHolder) return
        // Subtracting offset undoes the spacer shift, so adapter position 1 with a spacer reads
        // items[0].
        val itemsPosition = position - offset
        val item = items[itemsPosition]
        // The casts depend on getItemViewType and onCreateViewHolder mapping each message class to
        // the same holder class. A mismatch throws ClassCastException here.
        when (item) {
            is BeanRoomMsgSystem -> (holder as SystemViewHolder).bind(item)
            is BeanRoomMsgNotice -> (holder as NoticeViewHolder).bind(item)
            is BeanRoomMsgGift -> (holder as GiftViewHolder).bind(item)
            is BeanRoomMsgLuckyGift -> (holder as LuckyGiftViewHolder).bind(item)
            is BeanRoomMsgRadar -> (holder as RadarViewHolder).bind(item)
            is BeanRoomMsgBulletScreen -> (holder as BulletScreenViewHolder).bind(item)
            is BeanRoomMsgAdminSet -> (holder as AdminSetViewHolder).bind(item)
            is BeanRoomMsgFollow -> (holder as FollowViewHolder).bind(item)
            is BeanRoomMsgSilence -> (holder as SilenceViewHolder).bind(item)
            is BeanRoomMsgEnter -> (holder as EnterViewHolder).bind(item)
            is BeanRoomMsgLuckyBagClaimed -> (holder as LuckyBagClaimedViewHolder).bind(item)
            is BeanRoomMsgGameWin -> (holder as GameWinViewHolder).bind(item)
        }
        // 有发送者的消息整行可点击；否则清掉 listener 并设为不可点击，避免复用时旧 listener 指向别的消息
        val tag = msgUserTarget(item)
        // Example: a gift with senderId 42 gets a listener that reports 42 with the sender name
        // and avatar. An admin-set message with userId 0 takes the else branch.
        if (tag != null) {
            holder.itemView.onClick {
                onMsgUserClick?.invoke(tag.first, tag.second, tag.third)
            }
        } else {
            holder.itemView.setOnClickListener(null)
            holder.itemView.isClickable = false
        }
    }

    /** 返回"这条消息的发送者"的 (userId, nickname, avatarUrl) 三元组，没有则 null */
    private fun msgUserTarget(msg: RoomMsgBean): Triple<Long, String?, String?>? = when (msg) {
        is BeanRoomMsgGift -> msg.senderId?.let { Triple(it, msg.sender, msg.senderAvatarUrl) }
        is BeanRoomMsgLuckyGift -> msg.senderId?.let { Triple(it, msg.sender, msg.senderAvatarUrl) }
        is BeanRoomMsgGameWin -> msg.senderId?.let { Triple(it, msg.sender, msg.senderAvatarUrl) }
        is BeanRoomMsgBulletScreen -> msg.userId?.let { Triple(it, msg.nickname, null) }
        is BeanRoomMsgAdminSet -> msg.userId.takeIf { it > 0 }?.let { Triple(it, null, null) }
        is BeanRoomMsgFollow -> msg.userId.takeIf { it > 0 }?.let { Triple(it, null, null) }
        is BeanRoomMsgSilence -> msg.userId.takeIf { it > 0 }?.let { Triple(it, null, null) }
        is BeanRoomMsgEnter -> msg.userId.takeIf { it > 0 }?.let { Triple(it, msg.nickname, msg.avatarUrl) }
        else -> null
    }

    /** 整表替换：丢弃未提交的队列，重算可见窗口并全量刷新 */
    fun setMessages(msgs: List<RoomMsgBean>) {
        // Discarding first stops messages queued before the replacement from being committed on
        // top of the new list by a later flush.
        discardPending()
        allItems.clear()
        // The list is taken as given. Trimming to maxMsgCount happens only inside commit.
        allItems.addAll(msgs)
        applyFilter()
    }

    // ── 批量入队渲染（append 只入 pending，达量或定时 commit）─────────────
    /** 待提交的消息队列 */
    private val pending = ArrayList<RoomMsgBean>()
    /**
     * flushTask is posted to the main looper, so timed flushes run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * True while flushTask is posted. It blocks a second post, so the window is measured from the
     * first queued message, not the latest.
     */
    private var flushScheduled = false
    /**
     * A single Runnable instance lets removeCallbacks find and cancel the exact task that was
     * posted.
     */
    private val flushTask = Runnable { flushPending() }

    /**
     * 批量入队：只入 [pending]，达到 [FLUSH_AT_ONCE_COUNT] 立即 [flushPending]，
     * 否则 [FLUSH_WINDOW_MS] 后 flush。
     */
    fun append(msgs: List<RoomMsgBean>) {
        // Example: appending 5 messages to an empty queue schedules a flush 250 ms later. If 25
        // more arrive before then, the queue reaches 30, flushes at once and cancels the timer.
        if (msgs.isEmpty()) return
        pending.addAll(msgs)
        if (pending.size >= FLUSH_AT_ONCE_COUNT) {
            flushPending()
        } else {
            scheduleFlush()
        }
    }

    /** 调度定时 flush（已排队不重复排） */
    private fun scheduleFlush() {
        // Later appends do not push the deadline back, so under a steady trickle no queued message
        // waits longer than FLUSH_WINDOW_MS.
        if (flushScheduled) return
        flushScheduled = true
        mainHandler.postDelayed(flushTask, FLUSH_WINDOW_MS)
    }

    /** 丢弃未提交的队列并取消定时 flush */
    private fun discardPending() {
        pending.clear()
        // Removing the callback and resetting the flag together let scheduleFlush post again
        // afterwards.
        mainHandler.removeCallbacks(flushTask)
        flushScheduled = false
    }

    /** 把队列裁剪后一次性提交；空队列不做事 */
    private fun flushPending() {
        // The flag and the posted task are cleared first, because this runs both from the timer
        // and directly from append. Otherwise the leftover timer would fire a second flush on a
        // queue that is usually empty.
        flushScheduled = false
        mainHandler.removeCallbacks(flushTask)
        if (pending.isEmpty()) return
        // A copy is trimmed, so clearing pending on the next line cannot change the batch.
        val batch = dropBurstNoise(pending.toList())
        pending.clear()
        // A batch can only end up empty here if dropBurstNoise removed every message. In that case
        // no callback fires.
        if (batch.isEmpty()) return
        commit(batch)
        // Fires once per committed batch, even when every message merged into an existing combo
        // and no row was inserted.
        onBatchCommitted?.invoke()
    }

    /**
     * 爆量裁剪：批次超过 [BURST_DROP_THRESHOLD] 条时，只保留送礼、幸运礼物、系统、通知消息
     * 和最后一条聊天，其余丢弃。
     */
    private fun dropBurstNoise(batch: List<RoomMsgBean>): List<RoomMsgBean> {
        // Example: 10 messages pass through unchanged. 12 messages with 3 gifts, 8 chats and 1
        // enter shrink to the 3 gifts plus the last chat, in their original order.
        if (batch.size <= BURST_DROP_THRESHOLD) return batch
        // The filter below matches this by identity, so only that one chat instance survives even
        // if other chats are equal to it.
        val latestChat = batch.lastOrNull { it is BeanRoomMsgBulletScreen }
        return batch.filter {
            it is BeanRoomMsgGift || it is BeanRoomMsgLuckyGift ||
                it is BeanRoomMsgSystem || it is BeanRoomMsgNotice || it === latestChat
        }
    }

    /**
     * 提交一批消息：
     * 1) 同 comboId 的送礼合并到已有条目，已渲染的行就地更新数量，不新开行；
     * 2) 其余追加到 [allItems]，超 [maxMsgCount] 丢最旧；
     * 3) 过滤后的新条目一次 notifyItemRangeInserted 追加到 [items]；
     * 4) [items] 超 [maxMsgCount] 丢最旧。
     */
    private fun commit(msgs: List<RoomMsgBean>) {
        // Collects the messages that become new rows. comboMergeTarget also searches it, so
        // repeats of one combo within a single batch collapse onto the first.
        val fresh = ArrayList<RoomMsgBean>()
        for (m in msgs) {
            val merge = (m as? BeanRoomMsgGift)?.let { comboMergeTarget(it, fresh) }
            if (merge != null) {
                // The count is replaced, not added, so the incoming count is treated as the
                // running total. Example: an existing row showing ×2 and an incoming combo message
                // with count 3 give ×3.
                merge.count = (m as BeanRoomMsgGift).count
                // idx is -1 when the target is still in fresh or is filtered out of the window.
                // The bean still carries the new count into its next bind.
                val idx = items.indexOfFirst { it === merge }
                // findViewHolderForAdapterPosition returns null for rows that are not laid out.
                // Those rows pick up the count when they are next bound.
                if (idx >= 0) {
                    // 已在屏上的行直接刷新数量
                    (recyclerViewRef
                        ?.findViewHolderForAdapterPosition(idx + offset)
                        as? GiftViewHolder)?.updateCount(merge)
                }
            } else {
                fresh.add(m)
            }
        }
        // When every message merged, nothing is added and no notify is sent.
        if (fresh.isEmpty()) return
        allItems.addAll(fresh)
        // Example: cap 150, allItems at 148, 5 fresh gives 153, so overflow is 3 and the three
        // oldest are removed. maxMsgCount is read on each call, so it follows the current device
        // tier.
        val overflow = allItems.size - maxMsgCount
        repeat(overflow.coerceAtLeast(0)) { allItems.removeAt(0) }

        // Only fresh messages that match the current tab join the window. Messages from other tabs
        // stay in allItems for a later applyFilter.
        val visible = fresh.filter { matchesFilter(it) }
        if (visible.isNotEmpty()) {
            items.addAll(visible)
            // Example: offset 1, and items grows from 140 to 144 with 4 visible. Insertion starts
            // at adapter position 1 + 144 - 4 = 141 with a count of 4.
            notifyItemRangeInserted(offset + items.size - visible.size, visible.size)
        }
        // 可见窗口超上限丢最旧
        val displayOverflow = items.size - maxMsgCount
        // Example: cap 150 and 153 items after insertion. The three oldest rows go, notified at
        // offset onward, so the spacer at position 0 stays.
        if (displayOverflow > 0) {
            repeat(displayOverflow) { items.removeAt(0) }
            notifyItemRangeRemoved(offset, displayOverflow)
        }
    }

    /** 同一 comboId 的送礼：先在本批 [recent]、再在 [allItems] 中从后往前找，找不到返回 null */
    private fun comboMergeTarget(m: BeanRoomMsgGift, recent: List<RoomMsgBean>): BeanRoomMsgGift? {
        // A null or empty comboId never merges, so such gifts always become new rows.
        val id = m.comboId?.takeIf { it.isNotEmpty() } ?: return null
        // The current batch is searched first, because its messages are not yet in allItems. Both
        // searches run from the end, so the latest matching message wins.
        return (recent.lastOrNull { it is BeanRoomMsgGift && it.comboId == id } as? BeanRoomMsgGift)
            ?: allItems.findLast { it is BeanRoomMsgGift && it.comboId == id } as? BeanRoomMsgGift
    }

    /** 单条消息入队，走 [append] 批量管线 */
    fun append(msg: RoomMsgBean) {
        append(listOf(msg))
    }

    /** 按引用从 allItems 与 items 中删除指定消息 */
    fun remove(msg: RoomMsgBean) {
        // Removal is by identity, so an equal but distinct message stays. Messages still waiting
        // in pending are not touched.
        allItems.removeAll { it === msg }
        // The window is also searched by identity. A message filtered out of the current tab
        // leaves only allItems and sends no notify.
        val pos = items.indexOfFirst { it === msg }
        if (pos >= 0) {
            items.removeAt(pos)
            notifyItemRemoved(pos + offset)
        }
    }

    /** items 中某条消息的 Adapter position（含 offset）；不在可见窗口返回 -1 */
    fun adapterPositionOf(msg: RoomMsgBean): Int {
        // Example: with the spacer, items index 0 reports position 1.
        val pos = items.indexOfFirst { it === msg }
        return if (pos >= 0) pos + offset else -1
    }

    /** 切换过滤 tab：从 [allItems] 重算可见窗口，不动完整缓冲 */
    fun setFilterTab(tab: RoomMsgFilterTab) {
        // Selecting the current tab again does nothing, which avoids a full rebind.
        if (filterTab == tab) return
        filterTab = tab
        applyFilter()
    }

    private fun applyFilter() {
        // Rebuilds items from allItems in arrival order and notifies a full change, because
        // switching tabs can move every position.
        items.clear()
        val reversed = allItems.filter { matchesFilter(it) }
        items.addAll(reversed)
        notifyDataSetChanged()
    }

    /**
     * ALL accepts every message. Any other tab needs the message's own tab to equal it.
     */
    private fun matchesFilter(msg: RoomMsgBean): Boolean =
        filterTab == RoomMsgFilterTab.ALL || msg.tab == filterTab

    /** 最后一条消息的 Adapter position（含 [offset]） */
    fun lastPosition(): Int = items.size - 1 + offset

    /** 在第一条 item 之前插入一个占位项；已插入则忽略 */
    fun addTopSpacer() {
        if (hasTopSpacer) return
        // From here on, offset is 1 for all later position math.
        hasTopSpacer = true
        // Position 0 is inserted ahead of the existing rows, so every shown message moves down by
        // one.
        notifyItemInserted(0)
    }

    // ── 礼物图缓存与文本拼装 ───────────────────────────────────────────────────
    /** 礼物图内存缓存（超过 [GIFT_ICON_CACHE_MAX] 时先淘汰最早写入的） */
    private val giftIconCache = LinkedHashMap<String, Bitmap>()

    /**
     * A null URL never hits the cache.
     */
    private fun cachedGiftIcon(url: String?): Bitmap? = url?.let { giftIconCache[it] }

    internal fun putGiftIconCache(url: String, bmp: Bitmap) {
        giftIconCache.remove(url)
        // Removing first and then putting moves the URL to the end of the insertion-ordered map,
        // so a refreshed icon counts as the newest.
        giftIconCache[url] = bmp
        // Example: with a cap of 64, a 65th distinct URL evicts the first-inserted key, leaving
        // 64.
        while (giftIconCache.size > GIFT_ICON_CACHE_MAX) {
            giftIconCache.remove(giftIconCache.keys.first()) ?: break
        }
    }

    /** 礼物图解码尺寸：LITE 档用固定像素，否则按 [GIFT_ICON_DP] */
    private fun giftIconDecodeSizePx(context: Context): Int =
        if (DeviceTierManager.tier == DeviceTier.LITE) GIFT_ICON_LITE_OVERRIDE_PX else context.dp2px(GIFT_ICON_DP)

    /** 在末尾追加一个内联图标（前面补空格）；图标为 null 时不追加并返回 null */
    private fun appendInlineIcon(
        context: Context,
        sb: SpannableStringBuilder,
        icon: Drawable?,
        iconDp: Float
    ): CenteredImageSpan? {
        // A null icon adds nothing and returns null. The gift holders store that null as
        // giftIconSpan.
        if (icon == null) return null
        val size = context.dp2px(iconDp)
        // Square bounds make the span draw the icon at iconDp on each side, whatever the
        // drawable's own size.
        icon.setBounds(0, 0, size, size)
        // At most one space is added, so text that already ends in a space is not double-spaced.
        if (!sb.endsWith(" ")) sb.append(" ")
        val start = sb.length
        // The span covers just this one placeholder character and draws the icon in its place.
        sb.append(IMAGE_PLACEHOLDER)
        val span = CenteredImageSpan(icon)
        sb.setSpan(span, start, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /** 替换已追加图标的 drawable 并重绘 */
    internal fun swapInlineIcon(content: TextView, span: CenteredImageSpan, icon: Drawable) {
        // The span object stays in the text and only its drawable changes, so invalidate redraws
        // without rebuilding the spans.
        span.swapDrawable(icon)
        content.invalidate()
    }

    /** 追加连送数量「×N」：「×」缩小、数字放大，粗斜体 */
    private fun appendGiftCount(context: Context, sb: SpannableStringBuilder, count: Int) {
        sb.append(" ")
        val start = sb.length
        // The count is formatted into the string resource, and everything appended here is
        // coloured and styled as one run.
        sb.append(context.getString(com.fendavia.core.R.string.room_gift_combo_count, count))
        sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FFD84D)), start, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(StyleSpan(Typeface.BOLD_ITALIC), start, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Example: for "×12", the first character is scaled to 0.77 and "12" to 1.23. This assumes
        // the formatted resource starts with a one-character sign.
        sb.setSpan(RelativeSizeSpan(COUNT_X_RELATIVE), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.setSpan(RelativeSizeSpan(COUNT_NUMBER_RELATIVE), start + 1, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun nicknameColor(isFemale: Boolean): Int = RoomMsgBuilder.nicknameColor(isFemale)

    /** 徽章行宽度 + 间隙，作为正文首行缩进；徽章行为空时返回 0 */
    private fun firstLineIndentPx(row: View): Int {
        // Measuring with UNSPECIFIED gives the row's natural width, whatever its parent allows.
        row.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // A row with no badges measures 0 wide, so no gap is added.
        if (row.measuredWidth == 0) return 0
        // Example: badges 60 px wide plus a gap that converts to 12 px give a 72 px first-line
        // indent.
        return row.measuredWidth + row.context.dp2px(LEVEL_BADGE_TEXT_GAP_DP)
    }

    private fun firstLineIndented(content: CharSequence, badgeRow: View): CharSequence {
        val indent = firstLineIndentPx(badgeRow)
        // Without badges, the original text is returned unchanged.
        if (indent <= 0) return content
        val result = SpannableStringBuilder(content)
        result.setSpan(FirstLineIndentSpan(indent), 0, result.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return result
    }

    /** 每次正文布局后，把徽章行垂直居中到正文首行 */
    private fun alignBadgeRowToFirstLine(content: TextView, row: View) {
        // Registered once per holder from init. It runs after every layout of the text, so
        // rebinding keeps the badge aligned without adding more listeners.
        content.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val textLayout = content.layout ?: return@addOnLayoutChangeListener
            // Example: a first line from 0 to 36 px centres at 18. A badge that converts to 28 px
            // high gets translationY 18 - 14 = 4.
            val lineCenter = (textLayout.getLineTop(0) + textLayout.getLineBottom(0)) / 2
            val badgeHeight = content.context.dp2px(LEVEL_BADGE_HEIGHT_DP)
            row.translationY = (lineCenter - badgeHeight / 2).toFloat()
        }
    }

    /**
     * Only the newly appended text is coloured. Earlier spans in the builder are left as they are.
     */
    private fun appendColored(context: Context, builder: SpannableStringBuilder, text: CharSequence, colorRes: Int) {
        val start = builder.length
        builder.append(text)
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // ── ViewHolder 定义 ────────────────────────────────────────────────────────
    /** 顶部占位项 */
    inner class SpacerViewHolder(binding: ItemRoomMsgSpacerBinding) : RecyclerView.ViewHolder(binding.root)

    inner class SystemViewHolder(private val binding: ItemRoomMsgSystemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(msg: BeanRoomMsgSystem) {
            binding.tvMsgContent.text = msg.content
        }
    }

    inner class NoticeViewHolder(private val binding: ItemRoomMsgNoticeBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(msg: BeanRoomMsgNotice) {
            binding.tvMsgContent.text = msg.content
        }
    }

    /**
     * 送礼公屏行：「发送者 已发送 收礼人, … 礼物图 ×N」。
     * 文本超过 [MAX_GIFT_TEXT] 且未展开时折叠，点击展开；首行用 [FirstLineIndentSpan] 避让徽章。
     */
    inner class GiftViewHolder(internal val binding: ItemRoomMsgGiftBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /** 当前绑定的送礼消息 */
        internal var boundMsg: BeanRoomMsgGift? = null

        /** 内联礼物图（命中内存缓存时在 bind 阶段直接使用，未命中则异步加载） */
        internal var giftDrawable: Drawable? = null
        /** 已 append 的礼物图 span */
        internal var giftIconSpan: CenteredImageSpan? = null
        /**
         * Holds the indent used by the last applyContent. The starting -1 never equals a measured
         * indent, so a tag callback that arrives before any applyContent always rebuilds.
         */
        private var lastIndentPx = -1

        /**
         * The tag callback compares the new indent with lastIndentPx and rebuilds only when the
         * badge width actually changed.
         */
        init {
            alignBadgeRowToFirstLine(binding.tvMsgContent, binding.badgeLevels)
            // 徽章追加后缩进变化时重排
            binding.badgeLevels.onTagAppended = setOnTagAppended@{
                val m = boundMsg ?: return@setOnTagAppended
                if (firstLineIndentPx(binding.badgeLevels) != lastIndentPx) {
                    applyContent(binding.root.context, m)
                }
            }
        }

        fun bind(msg: BeanRoomMsgGift) {
            val ctx = binding.root.context

            // Reset on every bind. A cache hit shows the real icon at once, and a miss sets null
            // so the previous message's icon is not reused.
            giftDrawable = cachedGiftIcon(msg.iconUrl)
                ?.let { BitmapDrawable(ctx.resources, it) }

            // Set before the badge bind, so a tag callback fired by that bind rebuilds this
            // message, not the previous one.
            boundMsg = msg

            binding.badgeLevels.bind(
                vipLevel = msg.vipLevel,
                wealthLevel = msg.wealthLevel,
                charmLevel = msg.charmLevel,
                adminLevel = msg.adminLevel,
                levelLabel = msg.levelLabel
            )
            // Draws first with the cached icon or the placeholder. loadGiftIcon then fetches only
            // on a cache miss.
            applyContent(ctx, msg)
            loadGiftIcon(ctx, msg)
        }

        /** 连送合并时就地刷新数量（仅当本行仍绑定该消息） */
        fun updateCount(msg: BeanRoomMsgGift) {
            // Identity check: a recycled holder now showing another message ignores the update.
            if (boundMsg !== msg) return
            applyContent(binding.root.context, msg)
        }

        /** 异步取礼物图（已缓存则跳过），成功后写入缓存并重排本行 */
        private fun loadGiftIcon(ctx: Context, msg: BeanRoomMsgGift) {
            val url = msg.iconUrl
            // Skips empty URLs and URLs already cached, since bind has already used the cached
            // bitmap.
            if (url.isNullOrEmpty() || cachedGiftIcon(url) != null) return
            val sizePx = giftIconDecodeSizePx(ctx)
            ctx.lifecycleScopeMain {
                // If the request yields no image, the block ends without touching the row.
                val bmp = ctx.imageLoader.execute(
                    ImageRequest.Builder(ctx)
                        .data(url)
                        .allowHardware(false)
                        .size(sizePx)
                        .build()
                ).image?.toBitmap() ?: return@lifecycleScopeMain
                // Cached even if the holder has moved on, so the next bind of any row with this
                // URL hits the cache.
                putGiftIconCache(url, bmp)
                // The holder may have been rebound while loading. Only a holder still showing this
                // exact message redraws.
                if (boundMsg === msg) {
                    giftDrawable = BitmapDrawable(ctx.resources, bmp)
                    applyContent(ctx, msg)
                }
            }
        }

        /** 组装整行「发送者 已发送 收礼人 礼物图 ×N」，数量取最新 count */
        internal fun applyContent(ctx: Context, msg: BeanRoomMsgGift) {
            val fullText = buildContent(ctx, msg)
            // Example: a 120-character sender-and-receivers text with expanded false is cut to 90
            // characters. The icon and count are appended after the cut, so they are never
            // truncated.
            val needCollapse = fullText.length > MAX_GIFT_TEXT && !msg.expanded
            val body = SpannableStringBuilder(if (needCollapse) collapsed(ctx, fullText) else fullText)

            // 礼物图 ×N
            appendGiftTail(ctx, body, msg)

            // Applied after the tail, so the fixed line height also covers the icon and the count.
            body.setSpan(
                FixedLineHeightSpan(ctx.dp2px(GIFT_LINE_HEIGHT_DP)),
                0, body.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // 有徽章时首行缩进避让徽章
            val indent = firstLineIndentPx(binding.badgeLevels).also { lastIndentPx = it }
            // lastIndentPx is updated just above, so the tag callback can later tell whether the
            // badge width changed.
            if (indent > 0) {
                body.setSpan(FirstLineIndentSpan(indent), 0, body.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            binding.tvMsgContent.text = body
            // 折叠态整行点击展开
            if (needCollapse) binding.tvMsgContent.onClick {
                // expanded is stored on the message itself, so the expanded state survives
                // scrolling and holder reuse.
                msg.expanded = true
                applyContent(ctx, msg)
            } else {
                // Clearing the listener stops a recycled row from keeping an expand click that
                // belonged to an earlier message.
                binding.tvMsgContent.setOnClickListener(null)
                binding.tvMsgContent.isClickable = false
            }
        }

        /** 末尾追加内联礼物图 + ×N；未缓存且有 url 时先用占位图 */
        private fun appendGiftTail(ctx: Context, sb: SpannableStringBuilder, msg: BeanRoomMsgGift) {
            // With no cached drawable, the placeholder is used only when a URL exists. With no
            // URL, the icon is left out and only the count is appended.
            val iconDrawable = giftDrawable
                ?: ContextCompat.getDrawable(
                    ctx,
                    com.fendavia.ui.R.mipmap.ic_placeholder_60
                )?.takeIf { !msg.iconUrl.isNullOrEmpty() }
            giftIconSpan = appendInlineIcon(ctx, sb, iconDrawable, GIFT_ICON_DP)
            appendGiftCount(ctx, sb, msg.count)
        }

        /** 组装「发送者 已发送 收礼人, …」（不含礼物图与数量），供折叠与末尾拼装共用 */
        private fun buildContent(ctx: Context, msg: BeanRoomMsgGift): SpannableStringBuilder {
            val sb = SpannableStringBuilder()
            // Sender and receiver names are coloured by nicknameColor from their female flag. The
            // fixed words are white.
            appendColored(ctx, sb, msg.sender, nicknameColor(msg.senderIsFemale))
            appendColored(ctx, sb, ctx.getString(com.fendavia.core.R.string.room_msg_sent), R.color.white)
            // Example: receivers A and B give "sender, sent text, A, B". With no receivers, only
            // the sender and the sent text appear.
            msg.receivers.forEachIndexed { i, r ->
                // 收礼人之间加分隔符
                if (i > 0) appendColored(ctx, sb, RECEIVER_SEPARATOR, R.color.white)
                appendColored(ctx, sb, r.nickname, nicknameColor(r.isFemale))
            }
            return sb
        }

        /** 折叠态：截到 [MAX_GIFT_TEXT] 个字符，末尾加「…」和展开图标 */
        private fun collapsed(ctx: Context, full: SpannableStringBuilder): SpannableStringBuilder {
            // subSequence of the spanned builder keeps the colour spans of the first 90
            // characters.
            val sb = SpannableStringBuilder(full.subSequence(0, MAX_GIFT_TEXT))
            sb.append(ELLIPSIS)
            // If the drawable cannot be loaded, only the ellipsis is added.
            ContextCompat.getDrawable(ctx, R.drawable.ic_room_msg_expand)?.let {
                val s = ctx.dp2px(EXPAND_ICON_DP)
                it.setBounds(0, 0, s, s)
                // The expand icon span covers this trailing space, which is its single character.
                sb.append(" ")
                sb.setSpan(
                    TextBottomImageSpan(it),
                    sb.length - 1, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return sb
        }

    }

    /**
     * 幸运礼物公屏行：「发送者 中奖 金币图 奖励 通过发送 礼物图 ×N」，
     * 首行用 [FirstLineIndentSpan] 避让徽章。
     */
    inner class LuckyGiftViewHolder(internal val binding: ItemRoomMsgLuckyGiftBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /** 当前绑定消息 */
        internal var boundMsg: BeanRoomMsgLuckyGift? = null
        /** 已 append 的礼物图 span */
        internal var giftIconSpan: CenteredImageSpan? = null
        /** 礼物图 drawable（命中内存缓存则直接用，未命中异步取图） */
        internal var giftDrawable: Drawable? = null
        /**
         * Indent from the last applyContent, and -1 before the first one, so a tag callback can
         * tell whether the badges changed width.
         */
        private var lastIndentPx = -1

        init {
            alignBadgeRowToFirstLine(binding.tvMsgContent, binding.badgeLevels)
            // 徽章追加后缩进变化时重排
            binding.badgeLevels.onTagAppended = setOnTagAppended@{
                val m = boundMsg ?: return@setOnTagAppended
                if (firstLineIndentPx(binding.badgeLevels) != lastIndentPx) {
                    applyContent(binding.root.context, m)
                }
            }
        }

        fun bind(msg: BeanRoomMsgLuckyGift) {
            val ctx = binding.root.context

            // Same cache logic as the gift row, keyed by giftIconUrl.
            giftDrawable = cachedGiftIcon(msg.giftIconUrl)?.let { BitmapDrawable(ctx.resources, it) }
            boundMsg = msg

            binding.badgeLevels.bind(
                vipLevel = msg.vipLevel,
                wealthLevel = msg.wealthLevel,
                charmLevel = msg.charmLevel,
                adminLevel = msg.adminLevel,
                levelLabel = msg.levelLabel
            )
            applyContent(ctx, msg)
            loadGiftIcon(ctx, msg)
        }

        /** 组装「发送者 中奖 金币图 奖励 通过发送 礼物图 ×N」 */
        internal fun applyContent(ctx: Context, msg: BeanRoomMsgLuckyGift) {
            val sb = SpannableStringBuilder()

            appendColored(ctx, sb, msg.sender, nicknameColor(msg.senderIsFemale))
            appendColored(ctx, sb, ctx.getString(com.fendavia.core.R.string.room_msg_win), R.color.white)
            // Experience prizes use a different coin icon. The amount after it gets the amount
            // colour, bold italic and 1.23 size.
            appendInlineIcon(
                ctx, sb,
                ContextCompat.getDrawable(ctx, if (msg.isExperience) R.mipmap.ic_experience_coin_16 else R.mipmap.ic_coin_14),
                PRIZE_COIN_ICON_DP
            )
            val prizeStart = sb.length
            // Locale.US fixes the grouping, so 1234567 becomes 1,234,567 whatever the device
            // language.
            sb.append(String.format(Locale.US, "%,d", msg.prizeCoins))
            sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.room_coin_amount)), prizeStart, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.setSpan(StyleSpan(Typeface.BOLD_ITALIC), prizeStart, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.setSpan(RelativeSizeSpan(COUNT_NUMBER_RELATIVE), prizeStart, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            appendColored(ctx, sb, ctx.getString(com.fendavia.core.R.string.room_msg_by_sending), R.color.white)
            // 礼物图：未缓存且有 url 时先用占位图
            val iconDrawable = giftDrawable
                ?: ContextCompat.getDrawable(
                    ctx,
                    com.fendavia.ui.R.mipmap.ic_placeholder_60
                )?.takeIf { !msg.giftIconUrl.isNullOrEmpty() }
            giftIconSpan = appendInlineIcon(ctx, sb, iconDrawable, GIFT_ICON_DP)
            appendGiftCount(ctx, sb, msg.count)

            // 有徽章时首行缩进避让徽章
            lastIndentPx = firstLineIndentPx(binding.badgeLevels)
            // Unlike the gift row, this text is never collapsed and has no fixed line height.
            if (lastIndentPx > 0) {
                sb.setSpan(FirstLineIndentSpan(lastIndentPx), 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            binding.tvMsgContent.text = sb
        }

        /** 异步取礼物图（已缓存则跳过），成功后写入缓存并重排本行 */
        private fun loadGiftIcon(ctx: Context, msg: BeanRoomMsgLuckyGift) {
            val url = msg.giftIconUrl
            if (url.isNullOrEmpty() || cachedGiftIcon(url) != null) return
            val sizePx = giftIconDecodeSizePx(ctx)
            ctx.lifecycleScopeMain {
                val bmp = ctx.imageLoader.execute(
                    ImageRequest.Builder(ctx)
                        .data(url)
                        .allowHardware(false)
                        .size(sizePx)
                        .build()
                ).image?.toBitmap() ?: return@lifecycleScopeMain
                putGiftIconCache(url, bmp)
                // Same identity guard as the gift row: a late bitmap never redraws a reused
                // holder.
                if (boundMsg === msg) {
                    giftDrawable = BitmapDrawable(ctx.resources, bmp)
                    applyContent(ctx, msg)
                }
            }
        }
    }

    inner class RadarViewHolder(private val binding: ItemRoomMsgRadarBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(msg: BeanRoomMsgRadar) {
            binding.tvRadarName.text = msg.radarName
            binding.tvMsgContent.text = msg.content
        }
    }

    inner class BulletScreenViewHolder(private val binding: ItemRoomMsgBulletScreenBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /** 当前绑定消息（徽章追加后重设文本用） */
        private var boundMsg: BeanRoomMsgBulletScreen? = null

        init {
            alignBadgeRowToFirstLine(binding.tvMsgContent, binding.badgeLevels)
            // 徽章追加后按新宽度重设文本缩进
            binding.badgeLevels.onTagAppended = setOnTagAppended@{
                // Rebuilds on every tag callback without comparing indents, and applyContent
                // rebinds the badges as well.
                boundMsg?.let { applyContent(it) }
            }
        }

        fun bind(msg: BeanRoomMsgBulletScreen) {
            boundMsg = msg
            applyContent(msg)
            // 气泡九宫格图，无图时用默认气泡
            RemoteNinePatchLoader.bind(binding.layoutBubble, msg.bubbleImage, R.drawable.ic_room_chat_bubble)
        }

        private fun applyContent(msg: BeanRoomMsgBulletScreen) {
            // 徽章在正文首行前，正文首行缩进避让徽章
            binding.badgeLevels.bind(
                vipLevel = msg.vipLevel,
                wealthLevel = msg.wealthLevel,
                charmLevel = msg.charmLevel,
                adminLevel = msg.adminLevel,
                levelLabel = msg.levelLabel,
            )
            // The indent is measured after the badge bind above, so it reflects this message's
            // badges.
            binding.tvMsgContent.text = firstLineIndented(msg.content, binding.badgeLevels)
        }
    }

    inner class EnterViewHolder(private val binding: ItemRoomMsgEnterBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(msg: BeanRoomMsgEnter) {
            // 取消复用前残留的动画并恢复不透明
            binding.root.animate().cancel()
            binding.root.alpha = 1f
            binding.tvMsgContent.text = msg.content
        }
    }

    inner class SilenceViewHolder(private val binding: ItemRoomMsgSilenceBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(msg: BeanRoomMsgSilence) {
            binding.tvMsgContent.text = msg.content
        }
    }

    inner class FollowViewHolder(private val binding: ItemRoomMsgFollowBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /** 当前绑定消息（徽章追加后重设文本用） */
        private var boundMsg: BeanRoomMsgFollow? = null

        init {
            alignBadgeRowToFirstLine(binding.tvMsgContent, binding.badgeLevels)
            // 徽章追加后按新宽度重设文本缩进
            binding.badgeLevels.onTagAppended = setOnTagAppended@{
                boundMsg?.let { applyContent(it) }
            }
        }

        fun bind(msg: BeanRoomMsgFollow) {
            boundMsg = msg
            applyContent(msg)
        }

        private fun applyContent(msg: BeanRoomMsgFollow) {
            // 徽章在正文首行前，正文首行缩进避让徽章
            binding.badgeLevels.bind(
                vipLevel = msg.vipLevel,
                wealthLevel = msg.wealthLevel,
                charmLevel = msg.charmLevel,
                adminLevel = msg.adminLevel,
                levelLabel = msg.levelLabel,
            )
            // The indent is measured after the badge bind above, so it matches this message's
            // badges.
            binding.tvMsgContent.text = firstLineIndented(msg.content, binding.badgeLevels)
        }
    }

    inner class AdminSetViewHolder(private val binding: ItemRoomMsgAdminSetBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(msg: BeanRoomMsgAdminSet) {
            binding.tvMsgContent.text = msg.content
        }
    }

    inner class GameWinViewHolder(private val binding: ItemRoomMsgGameWinBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /** 当前绑定消息（徽章追加后重排用） */
        private var boundMsg: BeanRoomMsgGameWin? = null

        init {
            alignBadgeRowToFirstLine(binding.tvMsgContent, binding.badgeLevels)
            // 徽章追加后重算首行缩进
            binding.badgeLevels.onTagAppended = setOnTagAppended@{
                // Rebuilds unconditionally on each tag callback and measures the indent again.
                boundMsg?.let { applyContent(binding.root.context, it) }
            }
        }

        fun bind(msg: BeanRoomMsgGameWin) {
            val ctx = binding.root.context
            boundMsg = msg
            binding.badgeLevels.bind(
                vipLevel = msg.vipLevel,
                wealthLevel = msg.wealthLevel,
                charmLevel = msg.charmLevel,
                adminLevel = msg.adminLevel,
                levelLabel = msg.levelLabel,
            )
            applyContent(ctx, msg)
        }

        /** 组装「发送者 中奖 金币图 金额 [玩游戏名]」 */
        private fun applyContent(ctx: Context, msg: BeanRoomMsgGameWin) {
            val sb = SpannableStringBuilder()
            appendColored(ctx, sb, msg.sender, nicknameColor(msg.senderIsFemale))
            appendColored(ctx, sb, ctx.getString(com.fendavia.core.R.string.room_msg_win), R.color.white)
            appendInlineIcon(
                ctx, sb,
                ContextCompat.getDrawable(ctx, R.mipmap.ic_coin_14),
                PRIZE_COIN_ICON_DP
            )
            // appendInlineIcon only adds a space before the icon, so this space separates the icon
            // from the amount.
            sb.append(" ")
            val amountStart = sb.length
            sb.append(String.format(Locale.US, "%,d", msg.prizeCoins))
            sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.room_coin_amount)), amountStart, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.setSpan(StyleSpan(Typeface.BOLD_ITALIC), amountStart, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.setSpan(RelativeSizeSpan(COUNT_NUMBER_RELATIVE), amountStart, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // A null or blank game name leaves out the whole "by playing" part.
            msg.gameName?.takeIf { it.isNotBlank() }?.let {
                appendColored(ctx, sb, ctx.getString(com.fendavia.core.R.string.room_msg_by_playing, it), R.color.white)
            }
            // 有徽章时首行缩进避让徽章
            (firstLineIndentPx(binding.badgeLevels)).takeIf { it > 0 }?.let {
                // No indent is kept in a field here, because the tag callback always rebuilds.
                sb.setSpan(FirstLineIndentSpan(it), 0, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            binding.tvMsgContent.text = sb
        }
    }

    inner class LuckyBagClaimedViewHolder(private val binding: ItemRoomMsgLuckyBagClaimedBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(msg: BeanRoomMsgLuckyBagClaimed) {
            binding.tvMsgContent.text = msg.content
        }
    }

    inner class UnknownViewHolder(
        binding: ItemRoomMsgUnknownBinding,
        viewType: Int,
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // 未识别 viewType 行点击 → 触发升级回调
            binding.tvMsgContent.text = binding.root.context.getString(com.fendavia.core.R.string.room_msg_unknown_type, viewType)
            // onUpgradeClick is read when the row is tapped, so assigning it after rows exist
            // still works.
            binding.root.onClick { onUpgradeClick?.invoke() }
        }
    }

    /** 未识别 viewType 行点击回调 */
    var onUpgradeClick: (() -> Unit)? = null

    // ── 送礼类视图预热池 ──
    private var prewarmParent: ViewGroup? = null
    /**
     * Keyed by view type. Entries stay in the map even after their lists are emptied.
     */
    private val prewarmedViews = HashMap<Int, MutableList<View>>()
    /**
     * A single instance lets removeCallbacks cancel the posted prewarm.
     */
    private val prewarmTask = Runnable { prewarmHotViewTypes() }

    /**
     * 调高各 viewType 的回收池上限与离屏缓存（LITE 档调低），并延迟预热送礼类视图。
     */
    fun configureRecycling(recyclerView: RecyclerView) {
        // The tier is read once here. A later tier change takes effect only on another call.
        val lite = DeviceTierManager.tier == DeviceTier.LITE
        val viewMax = if (lite) POOL_MAX_LITE else POOL_MAX
        // The spacer type is not in this list, so its pool keeps RecyclerView's default limit.
        RECYCLED_VIEW_TYPES.forEach {
            recyclerView.recycledViewPool.setMaxRecycledViews(it, viewMax)
        }
        recyclerView.setItemViewCacheSize(if (lite) VIEW_CACHE_SIZE_LITE else VIEW_CACHE_SIZE)
        prewarmParent = recyclerView
        // Removing first means repeated calls leave one pending prewarm, due 1500 ms after the
        // last call.
        mainHandler.removeCallbacks(prewarmTask)
        mainHandler.postDelayed(prewarmTask, PREWARM_DELAY_MS)
    }

    /**
     * 预先 inflate 送礼、幸运礼物行，首条对应消息到达时由 [takePrewarmed] 直接复用。
     */
    private fun prewarmHotViewTypes() {
        // Returns when clearPrewarmed has nulled the parent since the task was scheduled.
        val parent = prewarmParent ?: return
        // 已预热过则不重复
        if (prewarmedViews.isNotEmpty()) return
        // Because emptied lists remain as map keys, the check above also blocks a second prewarm
        // once all views have been taken. Only clearPrewarmed resets it.
        val inflater = LayoutInflater.from(parent.context)
        // LITE 每类预热 1 个
        val count = if (DeviceTierManager.tier == DeviceTier.LITE) PREWARM_COUNT_LITE else PREWARM_COUNT
        // Example: the standard tier inflates 2 gift and 2 lucky gift views. LITE inflates 1 of
        // each.
        repeat(count) {
            addPrewarmed(VIEW_TYPE_GIFT, inflater, R.layout.item_room_msg_gift)
            addPrewarmed(VIEW_TYPE_LUCKY_GIFT, inflater, R.layout.item_room_msg_lucky_gift)
        }
    }

    private fun addPrewarmed(viewType: Int, inflater: LayoutInflater, layoutRes: Int) {
        // Inflating with the parent but attachToRoot false gives the view the RecyclerView's
        // layout params without adding it to the hierarchy.
        prewarmedViews.getOrPut(viewType) { ArrayList() }.add(
            inflater.inflate(layoutRes, prewarmParent, false)
        )
    }

    /** 取出一个预热 View；没有则返回 null，走正常 inflate */
    private fun takePrewarmed(viewType: Int): View? = prewarmedViews[viewType]?.removeLastOrNull()

    private fun clearPrewarmed() {
        // The task is cancelled before the map is cleared, so a queued prewarm cannot refill it
        // for a detached list.
        mainHandler.removeCallbacks(prewarmTask)
        prewarmedViews.clear()
        prewarmParent = null
    }

    /** 释放：丢弃未提交队列、清空礼物图缓存与预热 View */
    fun release() {
        // items and allItems are kept. Only queued work, cached bitmaps and prewarmed views are
        // dropped.
        discardPending()
        giftIconCache.clear()
        clearPrewarmed()
    }

    /**
     * Constants shared by the adapter and its inner holders.
     */
    private companion object {
        /** [items] / [allItems] 条数上限（标准/LITE） */
        const val MAX_MSG_COUNT_STANDARD = 150
        const val MAX_MSG_COUNT_LITE = 50
        /** 单批超过此条数时做爆量裁剪 */
        const val BURST_DROP_THRESHOLD = 10

        /** 每个 viewType 的回收池上限（标准/LITE） */
        const val POOL_MAX = 16
        const val POOL_MAX_LITE = 8
        /** 调高回收池上限的 viewType */
        val RECYCLED_VIEW_TYPES = listOf(
            VIEW_TYPE_SYSTEM, VIEW_TYPE_NOTICE,
            VIEW_TYPE_GIFT, VIEW_TYPE_LUCKY_GIFT, VIEW_TYPE_RADAR, VIEW_TYPE_BULLET_SCREEN,
            VIEW_TYPE_ADMIN_SET, VIEW_TYPE_FOLLOW, VIEW_TYPE_SILENCE, VIEW_TYPE_ENTER,
            VIEW_TYPE_LUCKY_BAG_CLAIMED, VIEW_TYPE_GAME_WIN
        )
        /** RecyclerView 离屏缓存大小（标准/LITE） */
        const val VIEW_CACHE_SIZE = 6
        const val VIEW_CACHE_SIZE_LITE = 3
        /** 每类预热数量（标准/LITE）与预热延迟 */
        const val PREWARM_COUNT = 2
        const val PREWARM_COUNT_LITE = 1
        /**
         * Counted from the last configureRecycling call.
         */
        const val PREWARM_DELAY_MS = 1500L
        /** 送礼文本超过此长度且未展开时折叠 */
        const val MAX_GIFT_TEXT = 90
        /** 行内礼物图尺寸 */
        const val GIFT_ICON_DP = 26f
        /** 礼物图内存缓存上限 */
        const val GIFT_ICON_CACHE_MAX = 64
        /** LITE 档礼物图解码尺寸（px） */
        const val GIFT_ICON_LITE_OVERRIDE_PX = 80
        /** 展开图标尺寸 */
        const val EXPAND_ICON_DP = 16f
        /** 图片 span 的占位字符 */
        const val IMAGE_PLACEHOLDER = "\uFFFC"
        /** 奖励金额前金币图尺寸 */
        const val PRIZE_COIN_ICON_DP = 16f
        /** 送礼行固定行高 */
        const val GIFT_LINE_HEIGHT_DP = 18f
        /** 徽章高度，用于把徽章行对齐到正文首行 */
        const val LEVEL_BADGE_HEIGHT_DP = 14f
        /** 徽章与正文之间的间隙（仅徽章非空时生效） */
        const val LEVEL_BADGE_TEXT_GAP_DP = 6f

        /** ×N 中「×」与数字的相对字号 */
        const val COUNT_X_RELATIVE = 0.77f
        /**
         * Also used for the prize amounts in the lucky gift and game win rows.
         */
        const val COUNT_NUMBER_RELATIVE = 1.23f
        /** 收礼人之间的分隔符 */
        const val RECEIVER_SEPARATOR = ", "
        /** 文本省略号 */
        const val ELLIPSIS = "…"

        /**
         * Each message class has a fixed number. UnknownViewHolder prints unlisted numbers, and
         * the spacer's -1 cannot collide with these.
         */
        const val VIEW_TYPE_SYSTEM = 0
        const val VIEW_TYPE_NOTICE = 1
        const val VIEW_TYPE_GIFT = 3
        const val VIEW_TYPE_LUCKY_GIFT = 10
        const val VIEW_TYPE_RADAR = 4
        const val VIEW_TYPE_BULLET_SCREEN = 5
        const val VIEW_TYPE_ADMIN_SET = 6
        const val VIEW_TYPE_FOLLOW = 7
        const val VIEW_TYPE_SILENCE = 8
        const val VIEW_TYPE_ENTER = 9
        const val VIEW_TYPE_LUCKY_BAG_CLAIMED = 11
        const val VIEW_TYPE_GAME_WIN = 12
        /** 顶部占位项的 viewType */
        const val VIEW_TYPE_SPACER = -1

        /** 首条消息入队后最多等待多久 flush */
        const val FLUSH_WINDOW_MS = 250L
        /** 队列达到此数立即 flush */
        const val FLUSH_AT_ONCE_COUNT = 30
    }
}
