/*
 * Shows gift combo cards in a fixed-height column of three slots. Each combo passed to add is
 * emitted into a shared flow, whose single collector appends it to a bounded queue and then fades
 * out expired cards, hides expired badges, places the next queued combo and schedules a wake-up. A
 * null emission works as a tick that reruns the same pass; both fade-out end actions and the
 * heartbeat coroutine send one. Faded cards go to a binding pool for reuse. One win banner child
 * is moved above the topmost occupied slot whenever a combo carries a win multiple.
 */
package com.fendavia.room.widget

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

import com.fendavia.chat.databinding.ItemGiftComboBinding
import com.fendavia.core.R
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.lifecycleScopeMain
import com.fendavia.core.ext.visible
import com.fendavia.room.model.GiftCombo
import com.fendavia.ui.widget.myviews.MyImageView

import java.util.LinkedList

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 礼物连击展示区域（固定高度）
 *
 * - 对外接口：[add] 喂入连击数据，[clearPending] 清空待播队列
 * - 内部分配 3 槽 / 队列 / 每张卡片进入 3s 后淡出
 * - 自带心跳：任一槽位到期时通过 [flow] 自然唤醒，无需 activity 主动 tick
 * - 自带 View 复用池：淡出后的 binding 缓存到 [viewPool] 中,新卡片入槽时直接复用并刷新内容/绑定槽位
 * - 卡片堆叠顺序：槽位 0 在最下方，空槽按序号优先占用
 */
class GiftComboView @JvmOverloads constructor(
context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

private companion object {
    /**
     * 每行高度
     */
    const val ITEM_HEIGHT_DP = 45

    /** 每个卡片高度（容器预留值） */
    const val ITEM_VIEW_HEIGHT_DP = 67

    /** 最多 3 槽 */
    const val SLOT_COUNT = 3

    /** 卡片显示时长 */
    const val CARD_LIFE_MS = 3_000L
    const val FADE_OUT_MS = 500L
    const val SLIDE_IN_MS = 300L
    /**
     * Caps the pending queue; the oldest entry is dropped when a new combo arrives at this size.
     * It also sets the flow's extra buffer.
     */
    const val MAX_QUEUE = 8

    /** 胜利 Banner 向左外扩的距离 */
    const val WIN_BANNER_START_DP = 5

    /** 胜利 Banner 高出卡片堆顶部的距离 */
    const val WIN_BANNER_OVERFLOW_DP = 52

    /** 角标显示时长 */
    const val BADGE_LIFE_MS = 3_000L
}

/**
 * Vertical distance between slot tops, in pixels, as a float for the slotTop multiplication.
 */
private val itemHeight = ITEM_HEIGHT_DP.dp2px().toFloat()

private val itemViewHeight = ITEM_VIEW_HEIGHT_DP.dp2px()

/**
 * Replay of 1 plus MAX_QUEUE extra buffer; a null element carries no combo and only triggers a
 * processing pass.
 */
private val flow = MutableSharedFlow<GiftCombo?>(1, MAX_QUEUE)

/**
 * Slot indices run 0 to 2. slotTop places index 0 at the bottom, so the first free slot fills the
 * bottom row.
 */
private val slots = List(SLOT_COUNT) { Slot(it) }

    /** View 复用池
     *  - 淡出 ->  push；新卡入槽 -> poll
     * */
private val viewPool = LinkedList<ItemGiftComboBinding>()
/** 单例 Banner，作为本 View 的子 view，与卡片共享坐标系 */
private val winBanner: GiftComboWinBannerView = GiftComboWinBannerView(context).also {
    // Clipping is disabled so the banner can draw outside this view through its negative margins.
    clipChildren = false
    clipToPadding = false
    addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
        leftMargin = -WIN_BANNER_START_DP.dp2px()
        // Initial offset only; renderWinBadge overwrites topMargin relative to the topmost
        // occupied slot.
        topMargin = -WIN_BANNER_OVERFLOW_DP.dp2px()
    })
}
/**
 * Pending combos, oldest first; playNext peeks at the head and removes it only once it is placed.
 */
private val queue = ArrayDeque<GiftCombo>()
private var heartbeatJob: kotlinx.coroutines.Job? = null

init {
    context.lifecycleScopeMain {
        flow.collect {
            if (it != null) {
                /** 队列满时删除头部 */
                if (queue.size >= MAX_QUEUE) queue.removeFirst()
                queue += it
            }
            // Fading runs before placing, but a fading slot keeps its binding until its end action
            // resets it. That slot therefore stays unavailable to new combos, though a matching
            // comboId can still revive it.
            fadeOutExpired()
            hideExpiredBadges()
            playNext()
            // Runs last so the wake-up time reflects any end times just set by playNext.
            scheduleHeartbeat()
        }
    }
}

fun add(combo: GiftCombo) {
    // Only emits; queueing and display happen in the collector pass.
    flow.tryEmit(combo)
}
/**
 * Drops combos not yet shown; cards already in slots keep running.
 */
fun clearPending() = queue.clear()

/** 固定高度：一张卡片的高度 + 其余槽位的行高 */
override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // One full card plus two row heights; for example, at density 2 this is 134 + 180 = 314 px.
    val h = itemViewHeight + (itemHeight * (SLOT_COUNT - 1)).toInt()
    super.onMeasure(
        widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
    )
}

override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Cancelling the animator skips its withEndAction, so the slots are reset explicitly below
    // rather than by that callback.
    slots.forEach { s ->
        s.fadeOut?.cancel()
        s.binding?.let { removeView(it.root) }
    }
    heartbeatJob?.cancel()
    heartbeatJob = null
    viewPool.clear()
    slots.forEach { it.reset() }
    winBanner.clear()
}

private fun playNext() {
    // If no slot can take the head combo, it stays queued until a later tick.
    val combo = queue.firstOrNull() ?: return
    /** 同一连击已有卡片在显示：刷新内容并续期 */
    slots.find { it.key == combo.comboId }?.let { s ->
        val b = s.binding ?: return
        queue.removeFirst()
        // Extends the card's life to 3 s from now, counted from this repeat rather than from the
        // first hit.
        s.endTime = SystemClock.uptimeMillis() + CARD_LIFE_MS
        /** 若该卡片正处于 fadeOut 流程中，此时再连击则中止淡出并复原 */
        s.fadeOut?.cancel()
        s.fadeOut = null
        b.root.alpha = 1f
        b.root.visible()
        b.root.translationX = 0f
        renderCount(b, combo.count)
        renderWinBadge(b, s, combo)
        return
    }
    /**  找空槽 */
    val slot = slots.find { it.binding == null } ?: return
    queue.removeFirst()
    /** 复用池优先 / 池空则 inflate */
    val binding = obtainBinding()
    /** 复用 Slot 前把上一段生命周期残留的徽章态清掉，避免 render 决策污染 */
    slot.winBadgeMultiple = null
    slot.winBadgeEndTime = 0L
    renderCard(binding, combo, slot)
    slot.binding = binding
    slot.key = combo.comboId
    slot.endTime = SystemClock.uptimeMillis() + CARD_LIFE_MS
    val root: View = binding.root
    /** 定位 */
    (root.layoutParams as LayoutParams).topMargin = slotTop(slot)
    /** 复位 translationY */
    root.translationY = 0f
    addView(root)
    /** 未完成布局时 width 为 0，等布局完成后再滑入 */
    if (ViewCompat.isLaidOut(root) && !root.isLayoutRequested) {
        slideIn(root)
    } else {
        root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int
            ) {
                // Removed first so the slide runs only on the first layout after attachment.
                v.removeOnLayoutChangeListener(this)
                slideIn(v)
            }
        })
    }
}

private fun fadeOutExpired() {
    val now = SystemClock.uptimeMillis()
    // The fadeOut == null check keeps a fading card from getting a second animator on later ticks.
    slots.filter { it.binding != null && it.fadeOut == null && (now - it.endTime) >= 0 }.forEach { s ->
        val b = s.binding ?: return@forEach
        val anim = b.root.animate().alpha(0f).setDuration(FADE_OUT_MS)
            .withEndAction { // 真正回收到池，不 destroy
            removeView(b.root)
            viewPool.add(b)
            s.reset()
            flow.tryEmit(null)
        }
        anim.start()
        // Kept so playNext can cancel the fade on a repeat combo, and so the badge and fade passes
        // skip this slot.
        s.fadeOut = anim
    }
}
/** 从池中取 view 复用；池空时 inflate */
private fun obtainBinding(): ItemGiftComboBinding {
    // Pooled views may still be at alpha 0 or translated from their fade, so they are restored
    // before reuse.
    viewPool.poll()?.let { b ->
        /** 复位：回收前的状态可能是 alpha=0 / 平移态。*/
        b.root.alpha = 1f
        b.root.visibility = View.VISIBLE
        b.root.translationX = 0f
        b.root.translationY = 0f
        return b
    }
    // The parent is passed only to create matching layout params; the view is attached later by
    // addView.
    return ItemGiftComboBinding.inflate(LayoutInflater.from(context), this, false)
}

private fun renderCard(b: ItemGiftComboBinding, combo: GiftCombo, slot: Slot) {
    b.ivAvatar.setUrlOrClear(combo.senderAvatar)
    b.tvNickname.text = combo.senderNickname ?: ""
    b.tvReceiver.text = combo.receiverText
    b.ivGift.setUrlOrClear(combo.giftIconUrl)
    renderCount(b, combo.count)
    renderWinBadge(b, slot, combo)
}
/** 渲染卡片头像旁边的胜利角标
 * - combo.winBadgeMultiple == null:
 *   - slot.winBadgeMultiple == null（本槽纯连击）→ 直接隐藏角标
 *   - slot.winBadgeMultiple != null（角标仍在显示期）→ 保持不动
 * - 非空:
 *     - 刷新倍数文字
 *     - 刷新本槽 winBadgeEndTime = now + BADGE_LIFE_MS
 *     - 计算卡片堆最上方的 top，更新 winBanner 位置并展示
 * **/
private fun renderWinBadge(b: ItemGiftComboBinding, slot: Slot, combo: GiftCombo) {
    val mult = combo.winBadgeMultiple
    if (mult == null) {
        // A null multiple leaves a badge that is still within its lifetime untouched.
        if (slot.winBadgeMultiple == null) b.hideWinBadge()
        return
    }
    slot.winBadgeMultiple = mult
    slot.winBadgeEndTime = SystemClock.uptimeMillis() + BADGE_LIFE_MS
    val text = mult.toString()
    if (b.tvWinMultiple.text != text) b.tvWinMultiple.text = text
    b.ivWinBadge.visible()
    b.tvWinMultiple.visible()
    /** Banner 对齐到当前卡片堆最上方的槽位 */
    val topLimit = slots.filter { it.binding != null || it == slot }.minOf { slotTop(it) }
    /** 更新 winBanner 的 topMargin 为绝对坐标，无需依赖 translationY 累计 */
    (winBanner.layoutParams as LayoutParams).topMargin = topLimit - WIN_BANNER_OVERFLOW_DP.dp2px()
    winBanner.show(combo)
}
/** 心跳驱动：卡片仍在显示、角标已到期时隐藏角标
 * - 仅隐藏角标，不动卡片
 * - fadeOut 已经在执行会自然带走徽章，无需重复操作 */
private fun hideExpiredBadges() {
    val now = SystemClock.uptimeMillis()
    slots.forEach { s ->
        val b = s.binding ?: return@forEach
        // A fading card disappears with its badge, so the badge is not hidden separately.
        if (s.fadeOut != null) return@forEach
        s.winBadgeMultiple ?: return@forEach
        // A badge that has not yet expired is left for a later heartbeat.
        if ((now - s.winBadgeEndTime) < 0) return@forEach
        s.winBadgeMultiple = null
        s.winBadgeEndTime = 0L
        b.hideWinBadge()
    }
}

private fun ItemGiftComboBinding.hideWinBadge() {
    ivWinBadge.visibility = View.GONE
    tvWinMultiple.visibility = View.GONE
}

/**
 * Example: index 0 gives 2·itemHeight (bottom row) and index 2 gives 0 (top row).
 */
private fun slotTop(slot: Slot): Int = ((SLOT_COUNT - 1 - slot.index) * itemHeight).toInt()

/**
 * A null or empty URL sets resource 0 to clear the image; otherwise the image loads from the URL.
 */
private fun MyImageView.setUrlOrClear(url: String?) {
    /** 空地址时清空图片 */
    if(url.isNullOrEmpty()) this.setImageResource(0) else setUrl(url)
}
/** 渲染 连击数字 ×n */
private fun renderCount(b: ItemGiftComboBinding, count: Int) {
    // The count goes through the string resource, so the shown text follows that format.
    val text = context.getString(R.string.room_gift_combo_count, count)
    /** 内容未变时跳过 setText，避免多余的重新布局 */
    if (b.tvCount.text != text) b.tvCount.text = text
}

/** 入场动画：从左侧滑入
 * 起始位置为 -width，确保从可见范围外滑入
 * */
private fun slideIn(root: View) {
    val w = root.width.toFloat()
    /** 未布局时 width 为 0，由调用方的 isLaidOut 判断规避 */
    root.translationX = -w
    // Slides from one card width to the left back to its laid-out position.
    root.animate().translationX(0f).setDuration(SLIDE_IN_MS).start()
}
/** 心跳排程：每次处理完数据后调用
 * - 先取消旧的心跳
 * - 有槽活跃时，找到最近的到期点，到那时唤醒：
 *   - 卡片到期：活跃槽中尚未到期的 endTime
 *   - 徽章到期：带徽章的活跃槽中尚未到期的 winBadgeEndTime
 */
private fun scheduleHeartbeat() {
    // Only one wake-up is pending at a time; each pass replaces it.
    heartbeatJob?.cancel()
    val now = SystemClock.uptimeMillis()
    // Times already past are ignored, since this pass handled them. For example, at now=1000 with
    // endTime 3000 and a live badge ending at 2500, the wake-up comes after 1500 ms. With no
    // future time, no job is scheduled.
    val nextEnd = slots.filter { it.binding != null }.mapNotNull { s ->
        minOf(
            s.endTime.takeIf { it > now } ?: Long.MAX_VALUE,
            s.winBadgeEndTime.takeIf { s.winBadgeMultiple != null && it > now } ?: Long.MAX_VALUE
        ).takeIf { it != Long.MAX_VALUE }
    }.minOrNull() ?: return
    heartbeatJob = context.lifecycleScopeMain {
        delay(nextEnd - now)
        flow.tryEmit(null)
    }
}

/**
 * Per-row state; a non-null binding means the row is occupied, even while it is fading out.
 */
private class Slot(val index: Int) {
    var binding: ItemGiftComboBinding? = null
    /**
     * The comboId of the shown card, used to match repeat combos to it.
     */
    var key: String? = null
    var endTime: Long = 0L
    var fadeOut: ViewPropertyAnimator? = null
    /**
     * 头像角标的倍数
     *  - 空：当前没有显示角标
     *  - 非空：角标正在显示
     */
    var winBadgeMultiple: Long? = null
    /**
     * 角标到期时刻
     * - 每次更新都基于 now + BADGE_LIFE_MS
     * - 到期后由心跳隐藏角标
     */
    var winBadgeEndTime: Long = 0L

    /**
     * Clears every field, so the slot looks empty to playNext and to the heartbeat.
     */
    fun reset() {
        binding = null
        key = null
        endTime = 0L
        fadeOut = null
        winBadgeMultiple = null
        winBadgeEndTime = 0L
    }
}
}
