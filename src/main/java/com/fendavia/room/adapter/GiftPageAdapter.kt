/*
 * Shows one outer page per gift tab, and each page holds a ViewPager2 (vpGiftPages) whose adapter
 * is a GiftGridPagerAdapter that lays the gifts out as grid pages. Gift lists live in pages and
 * are turned into cells by cells(), which can add a lucky-bag cell. When a holder for that page is
 * attached, a new list goes straight to its inner adapter; otherwise notifyItemChanged triggers a
 * rebind. attachedHolders lets submit, scrollToSelected, pageCount and currentPage reach a live
 * inner adapter. pendingScrollPage holds back a scroll request until the matching holder attaches.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemGiftPagerBinding
import com.fendavia.room.model.GiftCell
import com.fendavia.room.model.GiftItem
import com.fendavia.room.model.GiftSelection
import com.fendavia.room.model.GiftTab

/**
 * 外层页适配器：每个分类一页，页内挂一个 [GiftGridPagerAdapter] 做网格分页。
 *
 * holder 复用同一个内层适配器，rebind 时只 [GiftGridPagerAdapter.submit] 换礼物数据。
 */
class GiftPageAdapter(
    private val tabs: List<GiftTab>,
    private val selection: GiftSelection,
    private val onLuckyBagClick: (() -> Unit)? = null,
) :
    RecyclerView.Adapter<GiftPageAdapter.PageViewHolder>() {

    /** 每页当前数据，rebind 时从这里读取目标页的最新礼物。 */
    private val pages: MutableList<List<GiftItem>> =
        MutableList(tabs.size) { emptyList<GiftItem>() }

    /** 插入幸运袋的分类页下标；没有幸运袋回调或没有对应分类时为 [NO_PAGE]。 */
    private val luckyBagPage: Int =
        if (onLuckyBagClick != null) {
            // indexOfFirst returns -1 when no tab matches, which equals NO_PAGE, so cells() then
            // never inserts the lucky bag.
            tabs.indexOfFirst { it.labelId == LUCKY_BAG_LABEL_ID }
        } else {
            NO_PAGE
        }

    /** 每页的页数 / 当前页回调，可选。 */
    var onPageMetricsChanged: ((position: Int, pageCount: Int, currentPage: Int) -> Unit)? = null

    /** 当前挂在窗口上的 holder。 */
    private val attachedHolders = mutableListOf<PageViewHolder>()

    /**
     * 待滚到选中礼物的外页下标，[NO_PAGE] 表示没有。对应 holder 尚未挂到窗口时
     * 记下，挂到窗口时再补滚。
     */
    private var pendingScrollPage: Int = NO_PAGE

    /**
     * 更新第 [position] 页的礼物数据。[position] 越界或数据未变时忽略。
     */
    fun submit(position: Int, gifts: List<GiftItem>) {
        if (position !in pages.indices) return
        // The list is compared by content, so an equal list skips both the inner submit and
        // notifyItemChanged.
        if (pages[position] == gifts) return

        pages[position] = gifts
        // 有挂着该页的 holder 时直接更新其内层适配器；否则刷新该项，
        // 下次绑定时读取 pages[position]。
        attachedHolders.firstOrNull { it.pagePosition == position }
            ?.let { it.gridPagerAdapter.submit(cells(position, gifts)) }
            ?: notifyItemChanged(position)
    }

    /**
     * 若 [pagePosition] 当前正被一个 holder 展示，滚到该页选中礼物所在的网格页；
     * 没有对应 holder 时记下 pending，留到 holder 挂到窗口时再补滚。
     */
    fun scrollToSelected(pagePosition: Int) {
        val holder = attachedHolders.firstOrNull { it.pagePosition == pagePosition }
        if (holder != null) {
            // If the inner scroll returns false, the pending page stays set and is retried when a
            // holder for that page next attaches.
            if (holder.gridPagerAdapter.scrollToSelected()) pendingScrollPage = NO_PAGE
        } else {
            // Only one pending page is kept, so a later call replaces an earlier one.
            pendingScrollPage = pagePosition
        }
    }

    /** 第 [position] 个分类的礼物页数；没有挂载的 holder 时按数据计算。 */
    fun pageCount(position: Int): Int {
        val holder = attachedHolders.firstOrNull { it.pagePosition == position }
        if (holder != null) return holder.gridPagerAdapter.pageCount
        // With no attached holder, the count comes from the same cell list the holder would get,
        // so the lucky-bag tab with 4 gifts is counted as 5 cells.
        return GiftGridPagerAdapter.pageCountOf(cells(position, pages.getOrElse(position) { emptyList() }))
    }

    /** 第 [position] 个分类当前停留的礼物页；没有挂载的 holder 时为 0。 */
    fun currentPage(position: Int): Int =
        attachedHolders.firstOrNull { it.pagePosition == position }
            ?.gridPagerAdapter?.currentPage ?: 0

    /**
     * 把第 [position] 个分类的礼物列表转成网格的 cell 列表。幸运袋所在分类且礼物
     * 不少于 [LUCKY_BAG_CELL_INDEX] 个时，在该下标插入 [GiftCell.LuckyBag]。
     */
    private fun cells(position: Int, gifts: List<GiftItem>): List<GiftCell> {
        // Example: with 6 gifts the cells are gifts 0–3, LuckyBag, then gifts 4–5. With exactly 4
        // gifts the bag is appended last, and with 3 gifts no bag is added.
        if (position == luckyBagPage && gifts.size >= LUCKY_BAG_CELL_INDEX) {
            val mutable = gifts.mapTo(mutableListOf<GiftCell>(), GiftCell::Gift)
            mutable.add(LUCKY_BAG_CELL_INDEX, GiftCell.LuckyBag)
            return mutable
        }
        return gifts.map(GiftCell::Gift)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val binding = ItemGiftPagerBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return PageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onViewAttachedToWindow(holder: PageViewHolder) {
        super.onViewAttachedToWindow(holder)
        // RecyclerView binds a holder before attaching it, so pagePosition is already set when
        // compared with pendingScrollPage here.
        attachedHolders.add(holder)
        // 补上此前挂起的选中页滚动。
        if (holder.pagePosition == pendingScrollPage &&
            holder.gridPagerAdapter.scrollToSelected()
        ) pendingScrollPage = NO_PAGE
    }

    override fun onViewDetachedFromWindow(holder: PageViewHolder) {
        // Once detached, the holder is no longer found by submit, so later data for its page goes
        // through notifyItemChanged instead.
        attachedHolders.remove(holder)
        super.onViewDetachedFromWindow(holder)
    }

    override fun getItemCount(): Int = tabs.size

    inner class PageViewHolder(private val binding: ItemGiftPagerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * 当前绑定的外页位置，用来把页数回调路由到正确的外页。未绑定时为
         * [NO_PAGE]。
         */
        var pagePosition: Int = NO_PAGE
            private set

        val gridPagerAdapter: GiftGridPagerAdapter

        init {
            gridPagerAdapter = GiftGridPagerAdapter(
                selection,
                binding.vpGiftPages,
                onLuckyBagClick,
                { pageCount: Int, currentPage: Int ->
                    if (pagePosition != NO_PAGE) {
                        // pagePosition is read when the callback fires, so after a rebind the
                        // metrics are reported for the new outer page.
                        onPageMetricsChanged?.invoke(pagePosition, pageCount, currentPage)
                    }
                },
            )
            // Keeps one neighbouring grid page on each side of the current one created.
            binding.vpGiftPages.offscreenPageLimit = 1
            binding.vpGiftPages.adapter = gridPagerAdapter
        }

        fun bind(position: Int) {
            // True only when this holder last showed a different page; the first bind and a rebind
            // of the same page both pass false.
            val reused = pagePosition != NO_PAGE && pagePosition != position
            pagePosition = position
            gridPagerAdapter.submit(cells(position, pages.getOrElse(position) { emptyList() }), reused)
        }
    }

    private companion object {
        /** 幸运袋在其分类中插入的单元格下标。 */
        const val LUCKY_BAG_CELL_INDEX = 4
        const val LUCKY_BAG_LABEL_ID = 1L
        /**
         * Equal to indexOfFirst's not-found result, which luckyBagPage relies on.
         */
        const val NO_PAGE = -1
    }
}
