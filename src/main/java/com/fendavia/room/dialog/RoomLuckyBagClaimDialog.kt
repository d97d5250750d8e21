/*
 * Shows a dialog of coin red packets as swipeable cards in a ViewPager2, with the neighbouring
 * cards scaled down and peeking at the sides. Each card's state (countdown, claimable,
 * follow-then-claim, success) is computed fresh from the claimed-coins map, the packet's open
 * deadline and the locally known follow state. A claim may first follow the sender, then opens the
 * packet and rebinds that card. While any packet is counting down, a main-thread Handler ticks
 * every second and sends a payload that updates only the countdown label. dismiss stops the tick,
 * hides loading and cancels the coroutine scope.
 */
package com.fendavia.room.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogRoomLuckyBagClaimBinding
import com.fendavia.chat.databinding.ItemRoomLuckyBagClaimBinding
import com.fendavia.core.R as CoreR
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.gone
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.orDefault
import com.fendavia.core.ext.toMoneyStyle
import com.fendavia.core.ext.toStringMinSec
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.visible
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.upload.CosConfig
import com.fendavia.room.data.model.response.CoinRedPacketInfo
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.ui.utils.GlideUtils
import com.fendavia.ui.widget.BaseDialog
import com.fendavia.ui.widget.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * 直播间红包领取弹窗。
 * 多个红包用 [ViewPager2] 一页一页左右切换，页外侧露出一个卡片。
 */
class RoomLuckyBagClaimDialog(
    context: Context,
    packets: List<CoinRedPacketInfo>,
    private val onChanged: () -> Unit = {},
    private val onClaimed: (nickname: String, amount: Long) -> Unit = { _, _ -> },
    /** 领取时完成关注后回调对方 userId。 */
    private val onFollowed: (userId: Long) -> Unit = {},
) : BaseDialog<DialogRoomLuckyBagClaimBinding>(context) {

    // Owned mutable copy: adapter positions index into this list, and removeClaimed deletes from
    // it without touching the caller's list.
    private val items: MutableList<CoinRedPacketInfo> = packets.toMutableList()

    // SupervisorJob keeps one failed child from cancelling the rest, and Main.immediate keeps
    // every map and flag mutation on the main thread. The scope is cancelled in dismiss, so the
    // dialog cannot start new work after that.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository = RoomRepository()

    // 已领取的红包与实到金币数
    private val claimedCoins = mutableMapOf<Long, Long>()

    // 本地维护的发包人关注态
    private val followedSenders = mutableMapOf<Long, Boolean>()

    // Sender ids with a follow check in flight. add() returning false stops duplicate requests,
    // and the finally block frees the id so a later page selection can retry.
    private val followChecking = mutableSetOf<Long>()

    // Compared in needFollow, so the user's own follow-type packets never ask for a follow.
    private val myUserId: Long = MmkvAccountStore.userId.orDefault()

    private var loadingDialog: LoadingDialog? = null

    // Blocks re-entry while a follow or open request runs. Only finishClaim resets it.
    private var claiming = false

    // LoadingDialog needs an Activity. With any other context, showLoading does nothing.
    private val hostActivity: Activity? = context as? Activity

    private val cardWidthPx = CARD_WIDTH_DP.dp2px()

    private val peekPx = PEEK_DP.dp2px()

    override val widthRatio: Float? = null

    override fun createBinding(inflater: LayoutInflater) =
        DialogRoomLuckyBagClaimBinding.inflate(inflater)

    // —— 页状态 ——

    private enum class PacketState { COUNTDOWN, CLAIMABLE, FOLLOW, SUCCESS }

    override fun initView() {
        // With no packets there is nothing to page through, so the dialog closes before any view
        // setup.
        if (items.isEmpty()) {
            dismiss()
            return
        }
        binding.vpPackets.apply {
            adapter = PacketAdapter()
            // 关掉条目动画，刷新条目时不播渐变动画
            (getChildAt(0) as? RecyclerView)?.itemAnimator = null
            // Keeps one neighbour on each side bound, so peeking cards render and also receive
            // tick payloads.
            offscreenPageLimit = 1
            // Neighbours are translated outside the page bounds, so clipping must be off for them
            // to be drawn.
            clipChildren = false
            clipToPadding = false
            // A single card gets no transformer and stays full size and centred.
            if (items.size > 1) setPageTransformer(CardTransformer())
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Every page selection checks the newly shown sender, which is how packets
                    // beyond the first get their follow state.
                    loadFollowedOfShown()
                }
            })
        }
        // 首屏补查一次当前页发包人的关注态
        loadFollowedOfShown()
        applyWindow()
    }

    /**
     * 按关注接口补查当前页发包人是否已关注。
     * 仅补查需要关注、未查过且未在查询中的发包人；结果相对本地记录有变化才刷新该页。
     */
    private fun loadFollowedOfShown() {
        // Uses the current page. getOrNull returns early if the list has become empty.
        val packet = items.getOrNull(binding.vpPackets.currentItem) ?: return
        // A zero userId means no sender to check.
        if (packet.userId == 0L || !needFollow(packet)) return
        // Skips senders whose state is already known or whose check is running. add() both tests
        // and marks the id in one step.
        if (packet.userId in followedSenders || !followChecking.add(packet.userId)) return
        scope.launch {
            try {
                when (val result = repository.checkFollowed(packet.userId)) {
                    is ApiResult.Success -> followedOf(result.data)?.let { followed ->
                        if (followedSenders[packet.userId].let { it != followed }) {
                            followedSenders[packet.userId] = followed
                            // Refreshes by packet id, not position, because pages may have been
                            // removed while the request was suspended.
                            refreshPage(packet.id)
                        }
                    }

                    is ApiResult.Error -> LogUtils.i("\u7ea2\u5305\u5173\u6ce8\u6001\u67e5\u8be2\u5931\u8d25 userId=${packet.userId} code=${result.code} msg=${result.message}")
                }
            } catch (e: Exception) {
                LogUtils.e("\u7ea2\u5305\u5173\u6ce8\u6001\u67e5\u8be2\u5f02\u5e38 userId=${packet.userId}", e)
            } finally {
                // A check that returns a non-boolean leaves no entry in followedSenders, so the
                // next selection of that page queries again.
                followChecking.remove(packet.userId)
            }
        }
    }

    /** 关注接口 data 解析为显式布尔（非 true/false 返回 null，由调用方跳过不刷新）。 */
    private fun followedOf(data: String): Boolean? =
        data.trim().toBooleanStrictOrNull()

    /** 弹窗居中、横向铺满，并压暗背后内容。 */
    private fun applyWindow() {
        // window can be null before the dialog is attached, in which case nothing is applied.
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setDimAmount(DIM_AMOUNT)
        }
    }

    /** 指定类型需要关注但尚未关注时返回 true。发送方为自己时无需关注。 */
    private fun needFollow(packet: CoinRedPacketInfo): Boolean {
        if (packet.type != TYPE_FOLLOW_HOST) return false
        // A zero userId is never treated as the user's own.
        if (packet.userId != 0L && packet.userId == myUserId) return false
        // An unknown sender counts as not followed, so a follow-type packet shows FOLLOW until a
        // check or a follow records true.
        return followedSenders[packet.userId] != true
    }

    /** 页状态由「已领取」「开启截止时间」「是否需关注」实时算出，不预存。 */
    private fun stateOf(packet: CoinRedPacketInfo): PacketState {
        // Order matters: a claimed packet shows SUCCESS even if its deadline is still ahead, and
        // the countdown takes precedence over the follow requirement.
        if (packet.id in claimedCoins) return PacketState.SUCCESS
        val deadline = deadlineOf(packet)
        // For example, a deadline 5000 ms ahead gives COUNTDOWN. Once it passes, the same packet
        // becomes FOLLOW or CLAIMABLE without any stored change.
        if (deadline != null && deadline > System.currentTimeMillis()) return PacketState.COUNTDOWN
        return if (needFollow(packet)) PacketState.FOLLOW else PacketState.CLAIMABLE
    }

    /** 红包开启截止时间：有绝对时间戳用绝对值，否则为本地首次查看起算的相对秒。 */
    private fun deadlineOf(packet: CoinRedPacketInfo): Long? = when {
        // Compared against System.currentTimeMillis, so openTimestamp is read as epoch
        // milliseconds.
        packet.openTimestamp > 0 -> packet.openTimestamp
        // For example, openTiming 30 gives a deadline of base + 30000 ms.
        packet.openTiming > 0 -> openTimingBase(packet) + packet.openTiming * 1000L
        else -> null
    }

    // 相对秒的起算时间按红包 id 记录，首次查看时记下当前时间。
    private val openTimingBaseTimes = mutableMapOf<Long, Long>()

    // The first call for a packet fixes its clock start, whether from show, a bind or a tick.
    // Entries are never removed.
    private fun openTimingBase(packet: CoinRedPacketInfo): Long =
        openTimingBaseTimes.getOrPut(packet.id) { System.currentTimeMillis() }

    // Truncates toward zero and clamps, so 12.9 s left shows 12, a past deadline shows 0, and no
    // deadline shows 0.
    private fun remainingSeconds(packet: CoinRedPacketInfo): Int =
        deadlineOf(packet)?.let { ((it - System.currentTimeMillis()) / 1000L).toInt().coerceAtLeast(0) } ?: 0

    /** 领取；需要关注的先关注，成功后用实际入账金币刷新本页。 */
    private fun claim(packet: CoinRedPacketInfo) {
        // A zero id cannot be opened, and a running claim ignores further taps.
        if (claiming || packet.id == 0L) return
        claiming = true
        showLoading()
        scope.launch {
            // The follow must succeed before the open is attempted. On follow failure the packet
            // is not opened.
            if (needFollow(packet) && packet.userId != 0L) {
                when (val follow = repository.followUser(packet.userId)) {
                    is ApiResult.Error -> {
                        // Resets the loading state and flag before the early return, otherwise the
                        // dialog would stay locked.
                        finishClaim()
                        context.toast(follow.message)
                        return@launch
                    }

                    is ApiResult.Success -> {
                        // Recorded before the open, so even if the open fails the card rebinds
                        // later as CLAIMABLE instead of FOLLOW.
                        followedSenders[packet.userId] = true
                        onFollowed(packet.userId)
                    }
                }
            }
            when (val result = repository.openRedPacket(packet.id)) {
                is ApiResult.Success -> {
                    // A null amount from the server falls back to the packet's totalCoins.
                    val coins = result.data ?: packet.totalCoins
                    claimedCoins[packet.id] = coins
                    // The id is now in claimedCoins, so the rebind shows the SUCCESS card.
                    refreshPage(packet.id)
                    onChanged()
                    // Zero coins still mark the packet claimed and show the empty card, but do not
                    // report a claim.
                    if (coins > 0) onClaimed(packet.nickname.orEmpty(), coins)
                }

                is ApiResult.Error -> context.toast(result.message)
            }
            // Runs after both open success and open error.
            finishClaim()
        }
    }

    private fun finishClaim() {
        hideLoading()
        claiming = false
    }

    /** 金额文字加竖向渐变色。 */
    private fun applyAmountGradient(view: TextView) {
        // Posted so the view has a measured height. Before layout, the text size stands in for the
        // gradient height.
        view.post {
            val h = view.height.takeIf { it > 0 }?.toFloat() ?: view.paint.textSize
            // The vertical gradient runs from the top to height h, with colour stops at 0, 0.53
            // and 1.
            view.paint.shader = LinearGradient(
                0f, 0f, 0f, h,
                intArrayOf(
                    context.getColor(R.color.color_FFE922),
                    context.getColor(R.color.color_FFF27D),
                    context.getColor(R.color.color_FF6F00),
                ),
                floatArrayOf(0f, 0.53f, 1f),
                Shader.TileMode.CLAMP,
            )
            view.invalidate()
        }
    }

    private fun refreshPage(id: Long) {
        val index = items.indexOfFirst { it.id == id }
        // Called with no payload, so the adapter falls through to a full bind.
        if (index >= 0) binding.vpPackets.adapter?.notifyItemChanged(index)
    }

    /** 成功卡片点「知道了」：移除该页，切到相邻的下一页。 */
    private fun removeClaimed(index: Int) {
        // A holder that is no longer bound reports position -1, which this check rejects.
        if (index !in items.indices) return
        items.removeAt(index)
        binding.vpPackets.apply {
            adapter?.notifyItemRemoved(index)
            if (items.isEmpty()) {
                dismiss()
            } else {
                // Removing index 2 of 3 leaves 2 items and selects index 1. Removing index 0 keeps
                // index 0, which is now the following packet.
                setCurrentItem(index.coerceAtMost(items.lastIndex), false)
                // Transforms are requested now and again after the next layout, so the peeking
                // positions are recomputed once the removed page is gone.
                requestTransform()
                post { requestTransform() }
            }
        }
    }

    // 倒计时：秒级文本每秒刷新，仍有倒计时中的红包时持续运行
    private val handler = Handler(Looper.getMainLooper())

    private val tickRunnable = object : Runnable {
        override fun run() {
            // Stops the chain once the dialog is hidden, without re-posting.
            if (!isShowing) return
            val page = binding.vpPackets.currentItem
            if (page in items.indices) {
                // Every page gets the tick payload, so prebound neighbours also refresh and switch
                // state when their countdown ends.
                binding.vpPackets.adapter?.notifyItemRangeChanged(0, items.size, PAYLOAD_TICK)
            }
            // Re-posts only while some packet is still counting down. The tick that finds every
            // countdown finished falls through to full binds and then stops.
            if (items.any { stateOf(it) == PacketState.COUNTDOWN })
                handler.postDelayed(this, TICK_MS)
        }
    }

    override fun show() {
        super.show()
        // Starts ticking only if a countdown exists at show time. This call also starts the
        // relative-seconds clocks.
        if (items.any { stateOf(it) == PacketState.COUNTDOWN }) {
            handler.postDelayed(tickRunnable, TICK_MS)
        }
    }

    override fun dismiss() {
        // The tick and scope are stopped before the window closes, so no queued work touches the
        // views afterwards.
        handler.removeCallbacks(tickRunnable)
        hideLoading()
        scope.cancel()
        super.dismiss()
    }

    private fun showLoading() {
        // No loading is shown without an Activity, for a finishing Activity, or when one is
        // already visible.
        val activity = hostActivity ?: return
        if (activity.isFinishing) return
        if (loadingDialog?.isShowing == true) return
        loadingDialog = LoadingDialog.show(activity)
    }

    private fun hideLoading() {
        loadingDialog?.dismissSafely()
        loadingDialog = null
    }

    // —— 页变换：当前卡居中，相邻卡露出 ——

    private inner class CardTransformer : ViewPager2.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            // Pages further than one slot away are hidden entirely.
            if (position < -1f || position > 1f) {
                page.alpha = 0f
                return
            }
            page.alpha = 1f
            // With PEEK_SCALE = 230/289 ≈ 0.796, a neighbour at position ±1 is drawn at about 79.6
            // % size.
            val scale = 1f - abs(position) * (1f - PEEK_SCALE)
            page.scaleX = scale
            page.scaleY = scale
            // 把「缩小掉的宽度」与露出的 peek 一起平移，卡片间留出 peek
            val shift = (page.width - cardWidthPx * scale) / 2f + peekPx
            // The negative sign pulls the right neighbour (position 1) leftward toward the centre
            // card, and the left neighbour rightward.
            page.translationX = -position * shift
        }
    }

    // —— Adapter / ViewHolder ——

    private inner class PacketAdapter : RecyclerView.Adapter<PacketHolder>() {

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PacketHolder(
            ItemRoomLuckyBagClaimBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun onBindViewHolder(holder: PacketHolder, position: Int) {
            val packet = items[position]
            holder.bind(packet, stateOf(packet))
            // 点击相邻露出的卡片时切换到该页
            holder.itemView.onClick {
                // Read at click time rather than capturing position, since removals shift pages.
                val pos = holder.bindingAdapterPosition
                if (pos != binding.vpPackets.currentItem) binding.vpPackets.setCurrentItem(pos, true)
            }
        }

        override fun onBindViewHolder(holder: PacketHolder, position: Int, payloads: List<Any>) {
            val packet = items.getOrNull(position)
            // A tick on a still-counting card rewrites only its label. Any other payload, or a
            // card whose countdown just ended, gets a full bind in its new state.
            if (PAYLOAD_TICK in payloads && packet != null && stateOf(packet) == PacketState.COUNTDOWN) {
                holder.refreshCountdown(packet)
                return
            }
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    private inner class PacketHolder(private val item: ItemRoomLuckyBagClaimBinding) :
        RecyclerView.ViewHolder(item.root) {

        fun bind(packet: CoinRedPacketInfo, state: PacketState) {
            if (state == PacketState.SUCCESS) {
                item.groupClaim.gone()
                item.groupSuccess.visible()
                // Falls back to totalCoins when no amount has been recorded for this id.
                val coins = claimedCoins[packet.id] ?: packet.totalCoins
                // Zero or negative coins count as an empty packet.
                val empty = coins <= 0L
                item.ivCardBg.setImageResource(
                    if (empty) R.mipmap.bg_room_lucky_bag_claim_closed else R.mipmap.bg_room_lucky_bag_claim_open
                )
                // 「空空的」红包：只显示说明文案，不显示金币与数字
                item.ivCoin.visibleOrGone(!empty)
                item.tvAmount.visibleOrGone(!empty)
                item.tvEmptyHint.visibleOrGone(empty)
                if (!empty) {
                    item.tvAmount.text = coins.toMoneyStyle()
                    applyAmountGradient(item.tvAmount)
                }
                item.layoutGotIt.onClick {
                    // Position is taken at tap time, so it matches the card after earlier
                    // removals.
                    removeClaimed(bindingAdapterPosition)
                }
                return
            }

            // Holders are recycled from success cards, so the background and both groups are
            // always reset here.
            item.ivCardBg.setImageResource(R.mipmap.bg_room_lucky_bag_claim_closed)
            item.groupSuccess.gone()
            item.groupClaim.visible()
            GlideUtils.load(context, CosConfig.absoluteUrl(packet.avatar), item.ivAvatar, isCircle = true)
            item.tvNickname.text = packet.nickname.orEmpty()

            when (state) {
                PacketState.COUNTDOWN -> {
                    item.tvHint.setText(CoreR.string.room_lucky_bag_claim_sent)
                    item.ivButtonBg.setImageResource(R.mipmap.bg_room_lucky_bag_claim_button_disabled)
                    item.tvButtonLabel.setTextColor(context.getColor(R.color.color_E6E6E6))
                    refreshCountdown(packet)
                    // Replaces any earlier claim listener on a recycled holder, so taps during the
                    // countdown do nothing.
                    item.layoutButton.onClick {}
                }
                PacketState.CLAIMABLE -> {
                    item.tvHint.setText(CoreR.string.room_lucky_bag_claim_sent)
                    item.ivButtonBg.setImageResource(R.mipmap.bg_room_lucky_bag_claim_button)
                    item.tvButtonLabel.setTextColor(context.getColor(R.color.color_FFF87A))
                    item.tvButtonLabel.setText(CoreR.string.room_lucky_bag_claim_open)
                    item.layoutButton.onClick { claim(packet) }
                }
                PacketState.FOLLOW -> {
                    item.tvHint.setText(CoreR.string.room_lucky_bag_claim_follow_hint)
                    item.ivButtonBg.setImageResource(R.mipmap.bg_room_lucky_bag_claim_button)
                    item.tvButtonLabel.setTextColor(context.getColor(R.color.color_FFF87A))
                    item.tvButtonLabel.setText(CoreR.string.room_lucky_bag_claim_follow_open)
                    item.layoutButton.onClick { claim(packet) }
                }
                else -> Unit
            }
        }

        fun refreshCountdown(packet: CoinRedPacketInfo) {
            // Only the button label changes, which keeps per-second ticks cheap.
            item.tvButtonLabel.setText(
                context.getString(
                    CoreR.string.room_lucky_bag_claim_countdown,
                    remainingSeconds(packet).toStringMinSec()
                )
            )
        }
    }

    // CARD_WIDTH_DP, PEEK_DP and PEEK_SCALE feed the transformer's scale and shift.
    // TYPE_FOLLOW_HOST is matched against packet.type in needFollow, and PAYLOAD_TICK marks the
    // tick-only rebinds.
    private companion object {
        /** 中间卡片宽 279，两侧露出约 50。 */
        const val CARD_WIDTH_DP = 279

        /** 卡片高。 */
        const val CARD_HEIGHT_DP = 289

        /** 相邻卡片的可见高。 */
        const val PEEK_CARD_HEIGHT_DP = 230

        /** 需关注发包人才能领取的红包类型。 */
        const val TYPE_FOLLOW_HOST = 1

        /** 相邻页缩放比：相邻卡高 / 卡片高。 */
        val PEEK_SCALE = PEEK_CARD_HEIGHT_DP.toFloat() / CARD_HEIGHT_DP

        /** 相邻卡水平露出的 dp。 */
        const val PEEK_DP = 50

        /** 倒计时重绘间隔。 */
        const val TICK_MS = 1000L

        /** notifyItemChanged 的局部刷新标记：只刷新倒计时文案，不重建卡片内容。 */
        const val PAYLOAD_TICK = "tick"

        /** 窗口背景压暗程度。 */
        const val DIM_AMOUNT = 0.6f
    }
}
