/*
 * Holds one page per share tab, and each page shows a vertical list of share users through its own
 * RoomShareUserAdapter. Data comes in page by page through submit(position, users), which stores
 * the list and rebinds only that page. When the user scrolls down near the end of a page,
 * onReachEnd reports that page's index so the caller can load more and submit the longer list. The
 * page count is fixed by tabs at construction.
 */
package com.fendavia.room.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.ItemRoomSharePageBinding
import com.fendavia.room.model.RoomShareTabType
import com.fendavia.room.model.RoomShareUser

class RoomSharePageAdapter(
    private val tabs: List<RoomShareTabType>,
    private val onShareClick: (RoomShareUser) -> Unit,
    private val onReachEnd: (Int) -> Unit
) : RecyclerView.Adapter<RoomSharePageAdapter.PageViewHolder>() {

    /**
     * There is one slot per tab, and each starts empty. The size never changes, so each index
     * always matches its tab.
     */
    private val pages = MutableList(tabs.size) { emptyList<RoomShareUser>() }

    fun submit(position: Int, users: List<RoomShareUser>) {
        // Out-of-range positions are ignored. With 3 tabs, submit(3, ...) does nothing.
        if (position !in 0 until pages.size) return
        // The list replaces what was there rather than adding to it, so the caller must pass the
        // full list for that page.
        pages[position] = users
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        return PageViewHolder(
            ItemRoomSharePageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = tabs.size

    inner class PageViewHolder(
        private val binding: ItemRoomSharePageBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Each holder creates its inner adapter and scroll listener once. It keeps them when it is
         * rebound to a different page.
         */
        private val userAdapter = RoomShareUserAdapter(onShareClick)
        /**
         * This stays at -1 until the first bind, and the scroll listener ignores scrolling until
         * then.
         */
        private var pageIndex = -1

        init {
            binding.rvUser.layoutManager = LinearLayoutManager(binding.root.context)
            binding.rvUser.adapter = userAdapter
            binding.rvUser.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                        // Only downward scrolls are counted.
                        if (dy <= 0 || pageIndex == -1) return
                        val layoutManager = rv.layoutManager as? LinearLayoutManager ?: return
                        val lastVisible = layoutManager.findLastVisibleItemPosition()
                        // With 20 rows this fires once the last visible index reaches 17. It fires
                        // on each scroll event past that point, so onReachEnd can arrive several
                        // times for one page.
                        if (lastVisible >= userAdapter.itemCount - REACH_END_ROW) {
                            onReachEnd(pageIndex)
                        }
                    }
                }
            )
        }

        fun bind(position: Int) {
            // The index is set before submitting, so scroll events report the page now shown.
            pageIndex = position
            userAdapter.submit(pages.getOrElse(position) { emptyList() })
        }
    }

    private companion object {
        const val REACH_END_ROW = 3
    }
}
