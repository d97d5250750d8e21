/*
 * Shows a fixed number of pages side by side, each page holding its own vertical user list backed
 * by a RelationUserAdapter. Page data lives in `pages`, which submit and submitAll update before
 * notifying. Each bind reads its page from `pages`, so a holder that is recycled for another page
 * redraws that page's data. Scrolling down near the end of a list reports that page's index
 * through onReachEnd.
 */
package com.fendavia.main.relation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemRelationPageBinding
import com.fendavia.main.relation.model.RelationUserUi

/**
 * 分页适配器：每页一个 RecyclerView（内部为 [RelationUserAdapter]）。
 * 上拉触底回调 [onReachEnd] 以加载下一页。
 */
class RelationPageAdapter(
    private val pageCount: Int,
    private val onReachEnd: (pageIndex: Int) -> Unit,
    private val onUserClick: (RelationUserUi) -> Unit
) : RecyclerView.Adapter<RelationPageAdapter.PageHolder>() {

    // 每页数据各持一份，page 切换互不覆盖
    private val pages = MutableList(pageCount) { emptyList<RelationUserUi>() }

    /** 把指定页数据推入并刷新该页 */
    fun submit(pageIndex: Int, list: List<RelationUserUi>) {
        // An index outside 0 until pageCount is ignored, so nothing changes and nothing is
        // redrawn.
        if (pageIndex !in pages.indices) return
        pages[pageIndex] = list
        notifyItemChanged(pageIndex)
    }

    /** 所有页一次全量推入 */
    fun submitAll(all: List<List<RelationUserUi>>) {
        // Lists beyond pageCount are dropped, and pages that `all` does not cover keep their
        // current data.
        all.forEachIndexed { index, list ->
            if (index in pages.indices) pages[index] = list
        }
        // Every page is redrawn because any of them may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val binding = ItemRelationPageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PageHolder(binding)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * The page count is fixed when the adapter is created and does not depend on how many lists
     * were submitted.
     */
    override fun getItemCount(): Int = pageCount

    inner class PageHolder(
        private val binding: ItemRelationPageBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Each holder creates one inner adapter and keeps it, refilling it on every bind.
         */
        private val userAdapter = RelationUserAdapter(onUserClick)
        /**
         * Stays -1 until the first bind, and the scroll listener ignores scrolls while it is -1.
         */
        private var pageIndex: Int = -1

        init {
            binding.rvUsers.layoutManager = LinearLayoutManager(binding.root.context)
            binding.rvUsers.adapter = userAdapter
            binding.rvUsers.itemAnimator = null
            binding.rvUsers.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls (dy > 0) can ask for more data.
                    if (dy <= 0 || pageIndex == -1) return
                    val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val total = userAdapter.itemCount
                    val last = lm.findLastVisibleItemPosition()
                    // For example, with 20 users this fires once the last visible position is at
                    // least 17. It fires again on every later scroll that meets the test, so the
                    // caller must ignore repeated requests.
                    if (last >= total - REACH_END_ROW) {
                        onReachEnd(pageIndex)
                    }
                }
            })
        }

        fun bind(pos: Int) {
            // Set before the list is submitted, so scrolls on a recycled holder report the page it
            // now shows.
            pageIndex = pos
            userAdapter.submit(pages.getOrElse(pos) { emptyList() })
        }
    }

    private companion object {
        // 距列表末尾多少行时触发加载下一页
        const val REACH_END_ROW = 3
    }
}
