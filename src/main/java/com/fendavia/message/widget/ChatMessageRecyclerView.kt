/*
 * Shows the chat message list with a ChatLinearLayoutManager, no item animator and no overscroll
 * effect. A scroll listener requests older messages near the top and sets stickToLatest when
 * nothing is left below. That flag decides whether a shrink from the top is compensated by
 * scrolling. For paging, callers capture an anchor before inserting items above and restore it
 * afterwards, so the same message keeps its on-screen offset.
 */
package com.fendavia.message.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.message.adapter.ChatMessageAdapter

/**
 * 聊天消息列表 RecyclerView：滚动锚点捕获/恢复（用于分页加载时维持视觉位置）、
 * 滑到顶部触发历史消息加载、高度缩小时保持贴底、避免默认动画。
 */
class ChatMessageRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    private val chatLayoutManager = ChatLinearLayoutManager(context)

    private var onLoadOlder: (() -> Unit)? = null

    /** Called once the list is scrolled to its top, to page in older messages. */
    fun setOnLoadOlder(block: () -> Unit) {
        onLoadOlder = block
    }

    var stickToLatest = true
        private set

    init {
        layoutManager = chatLayoutManager
        itemAnimator = null
        setHasFixedSize(true)
        setItemViewCacheSize(8)
        overScrollMode = OVER_SCROLL_NEVER

        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val firstVisible = chatLayoutManager.findFirstVisibleItemPosition()
                // Runs on every upward scroll step while item 0 or 1 is first visible, so the
                // callback may fire repeatedly, and dy 0 from layout passes is ignored.
                if (dy < 0 && firstVisible <= 1) {
                    onLoadOlder?.invoke()
                }
                stickToLatest = !canScrollVertically(1)
            }
        })

        // 视图高度从顶部缩小时，按缩小的高度滚动，使贴底状态下最新消息保持可见
        addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            val oldHeight = oldBottom - oldTop
            val newHeight = bottom - top
            // Example: top moves from 100 to 300 with bottom at 1000, so height drops from 900 to
            // 700 and the list scrolls 200 px to keep the newest message visible. An oldHeight of
            // 0 skips the first layout.
            if (oldHeight != 0 && oldHeight > newHeight && oldTop < top && stickToLatest) {
                scrollBy(0, oldHeight - newHeight)
            }
        }
    }

    fun scrollToEnd() {
        val count = adapter?.itemCount ?: 0
        if (count <= 0) return
        val index = count - 1
        chatLayoutManager.scrollToPositionWithOffset(index, SCROLL_TO_END_OFFSET)
        stickToLatest = true
    }

    fun captureContentAnchor(): ScrollAnchor? {
        val chatAdapter = adapter as? ChatMessageAdapter ?: return null
        val firstVisible = chatLayoutManager.findFirstVisibleItemPosition()
        if (firstVisible == RecyclerView.NO_POSITION) return null
        // With a loading header at position 0 the anchor moves to position 1, the first real item,
        // and with only the header present there is nothing to anchor.
        val effectivePosition = if (chatAdapter.isHeaderLoading && firstVisible == 0) {
            if (chatAdapter.itemCount <= 1) {
                return null
            }
            1
        } else {
            firstVisible
        }
        val stableId = chatAdapter.stableIdAt(effectivePosition) ?: return null
        if (stableId == "__header_loading__") return null
        val view = chatLayoutManager.findViewByPosition(effectivePosition)
        // The offset is the item's top within this view, or 0 if no view is laid out.
        val offset = view?.top ?: 0
        return ScrollAnchor(stableId, offset)
    }

    fun restoreContentAnchor(anchor: ScrollAnchor?) {
        anchor ?: return
        val chatAdapter = adapter as? ChatMessageAdapter ?: return
        val position = chatAdapter.indexOfStableId(anchor.stableId)
        if (position == RecyclerView.NO_POSITION) return
        chatLayoutManager.scrollToPositionWithOffset(position, anchor.offset)
    }

    fun markStickToLatest() {
        stickToLatest = true
    }

    data class ScrollAnchor(val stableId: String, val offset: Int)

    private companion object {
        const val SCROLL_TO_END_OFFSET = -999_999
    }
}
