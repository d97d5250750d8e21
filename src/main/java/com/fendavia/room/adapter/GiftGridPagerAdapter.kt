/*
 * Splits the gift cells into pages of eight and shows each page as a nested GiftAdapter grid
 * inside a ViewPager2. submit chunks the cells, rebinds only when the pages differ, keeps or
 * resets the current page, and reports page count and position through onPageChanged, which the
 * pager's page-selected callback also calls. A page's grid listens to the selection only while
 * attached to the window, and all pages share one recycled-view pool.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fendavia.chat.databinding.ItemGiftPageBinding
import com.fendavia.room.model.GiftCell
import com.fendavia.room.model.GiftSelection

/**
 * 礼物页横向分页：单页固定 [PAGE_SIZE]（2 行 x 4 列），
 * 横向滑动可翻页。
 *
 * 选中态由注入的 [selection] 驱动。
 */
class GiftGridPagerAdapter(
    private val selection: GiftSelection,
    private val pager: ViewPager2,
    private val onLuckyBagClick: (() -> Unit)? = null,
    private val onPageChanged: (Int, Int) -> Unit = { _, _ -> },
) : RecyclerView.Adapter<GiftGridPagerAdapter.PageViewHolder>() {

    private val pages = mutableListOf<List<GiftCell>>()

    // 各页共用池，让横滑时不同页共享同一批格子。
    private val giftViewPool = RecyclerView.RecycledViewPool().apply {
        // Type 0 matches GiftAdapter, which keeps the default view type for every cell.
        setMaxRecycledViews(GIFT_VIEW_TYPE, VIEW_POOL_SIZE)
    }

    init {
        pager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                // 翻页时回报页数与当前页。
                override fun onPageSelected(position: Int) {
                    onPageChanged(pageCount, position)
                }
            },
        )
    }

    val pageCount: Int
        get() = pages.size

    /** 当前页码。 */
    val currentPage: Int
        get() = pager.currentItem

    fun submit(cells: List<GiftCell>, resetPage: Boolean = false) {
        // E.g. 17 cells give pages of 8, 8 and 1, and empty input gives no pages.
        val newPages = cells.chunked(PAGE_SIZE)
        if (newPages != pages) {
            pages.clear()
            pages.addAll(newPages)
            notifyDataSetChanged()
        }
        // 要求重置或当前页越界时回到首页。
        val target =
            if (resetPage || pager.currentItem >= pageCount) {
                // E.g. the pager is on page 2 of 3 and 10 cells are resubmitted: only 2 pages
                // remain, so the pager jumps to page 0.
                0
            } else {
                pager.currentItem
            }
        if (target != pager.currentItem) {
            pager.setCurrentItem(target, false)
        }
        // Reported even when nothing changed, so listeners always receive the current count; with
        // no pages the target is 0.
        onPageChanged(pageCount, target)
    }

    /**
     * 把视图定位到已选礼物所在页。
     * 未选中礼物或找不到所在页时返回 false。
     */
    fun scrollToSelected(): Boolean {
        selection.gift ?: return false
        // The first page that holds a cell the selection accepts, or -1 if the gift is not among
        // the submitted cells.
        val target = pages.indexOfFirst { page ->
            page.any { cell ->
                cell is GiftCell.Gift && selection.isSelected(cell.gift)
            }
        }
        if (target < 0) return false
        if (target != pager.currentItem) {
            pager.setCurrentItem(target, false)
        }
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder =
        PageViewHolder(
            ItemGiftPageBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        )

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.bind(pages[position])
    }

    override fun onViewAttachedToWindow(holder: PageViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Attaching also re-syncs a highlight that may have changed while the page was off screen.
        holder.giftAdapter.attachSelection()
    }

    override fun onViewDetachedFromWindow(holder: PageViewHolder) {
        // Removes the registration, so off-screen pages get no selection updates.
        holder.giftAdapter.detachSelection()
        super.onViewDetachedFromWindow(holder)
    }

    override fun getItemCount() = pages.size

    inner class PageViewHolder(
        private val binding: ItemGiftPageBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        val giftAdapter =
            GiftAdapter(selection, onLuckyBagClick)

        init {
            binding.rvGift.layoutManager = GridLayoutManager(binding.root.context, SPAN_COUNT)
            binding.rvGift.addItemDecoration(GiftGridDecoration())
            binding.rvGift.setRecycledViewPool(giftViewPool)
            binding.rvGift.adapter = giftAdapter
        }

        fun bind(cells: List<GiftCell>) {
            giftAdapter.submit(cells)
        }
    }

    companion object {
        const val SPAN_COUNT = 4
        const val ROW_COUNT = 2
        const val PAGE_SIZE = SPAN_COUNT * ROW_COUNT

        private const val GIFT_VIEW_TYPE = 0

        /** 共享池中礼物格的最大缓存数。 */
        private const val VIEW_POOL_SIZE = 16

        /**
         * Ceiling division that matches the chunk count in submit: 9 cells give (9 + 7) / 8 = 2
         * pages, and 0 cells give 0.
         */
        fun pageCountOf(cells: List<GiftCell>): Int = (cells.size + PAGE_SIZE - 1) / PAGE_SIZE
    }
}
