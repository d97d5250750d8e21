/*
 * Shows the discover feed as a RecyclerView list of four kinds of row: one header (promotions,
 * banner, top-three rank avatars and collapsed filter chips), room cards, inline feed banners and
 * a load-more footer. Each submitted list is diffed by DIFF_CALLBACK. Header, feed banner and
 * footer rows match by type alone, and rooms match by id. When a single header section changes,
 * getChangePayload returns a payload string and the three-argument onBindViewHolder redraws only
 * that section; any other change runs the full bind. The isParty flag picks one room layout for
 * every room row, and the click callbacks are wired up while binding.
 */
package com.fendavia.main.discover.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ItemDiscoverFeedBannerBinding
import com.fendavia.chat.databinding.ItemDiscoverHeaderBinding
import com.fendavia.chat.databinding.ItemDiscoverLoadMoreBinding
import com.fendavia.chat.databinding.ItemDiscoverRoomBinding
import com.fendavia.chat.databinding.ItemPartyRoomBinding
import com.fendavia.core.ext.onClick
import com.fendavia.data.banner.BannerItem
import com.fendavia.main.discover.model.DiscoverListItem
import com.fendavia.main.discover.model.DiscoverLoadState
import com.fendavia.main.discover.model.FilterChip
import com.fendavia.main.discover.model.FilterUiState
import com.fendavia.main.discover.model.RankTopItem
import com.fendavia.main.discover.model.RoomUiModel
import com.fendavia.main.discover.ui.DiscoverChipBinder
import com.fendavia.ui.banner.CommonBannerBinder
import com.fendavia.ui.utils.GlideUtils

/**
 * lifecycleOwner is passed to CommonBannerBinder by both the header banner and the feed banner.
 * The five callbacks are only invoked from click listeners set in HeaderVH or handed to the room
 * holders. With isParty left false, rooms use DiscoverRoomViewHolder.
 */
class DiscoverFeedAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val onRankMoreClick: () -> Unit,
    private val onEventCenterClick: () -> Unit,
    private val onExpandFilter: () -> Unit,
    private val onHotSelected: (FilterChip) -> Unit,
    private val onRoomClick: (RoomUiModel) -> Unit,
    private val isParty: Boolean = false
) : ListAdapter<DiscoverListItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Scans currentList, which is the last list ListAdapter committed, and returns the position of
     * the first Header. It returns -1 when no header exists, including before any list has been
     * submitted.
     */
    fun indexOfHeader(): Int {
        currentList.forEachIndexed { index, item ->
            if (item is DiscoverListItem.Header) return index
        }
        return -1
    }

    /**
     * This when is an expression with no else branch. A new DiscoverListItem subtype therefore
     * won't compile until it is given a view type here.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is DiscoverListItem.Header -> TYPE_HEADER
        is DiscoverListItem.Room -> TYPE_ROOM
        is DiscoverListItem.FeedBanner -> TYPE_FEED_BANNER
        is DiscoverListItem.LoadMore -> TYPE_LOAD_MORE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // TYPE_ROOM has no branch of its own and lands in else. The adapter-wide isParty flag, not
        // the item, decides which room holder and layout get inflated.
        return when (viewType) {
            TYPE_HEADER -> HeaderVH(ItemDiscoverHeaderBinding.inflate(inflater, parent, false))
            TYPE_FEED_BANNER -> FeedBannerVH(ItemDiscoverFeedBannerBinding.inflate(inflater, parent, false))
            TYPE_LOAD_MORE -> LoadMoreVH(ItemDiscoverLoadMoreBinding.inflate(inflater, parent, false))
            else -> if (isParty) {
                PartyRoomViewHolder(
                    ItemPartyRoomBinding.inflate(inflater, parent, false),
                    onRoomClick
                )
            } else {
                DiscoverRoomViewHolder(
                    ItemDiscoverRoomBinding.inflate(inflater, parent, false),
                    onRoomClick
                )
            }
        }
    }

    /**
     * Full bind. The casts rely on getItemViewType and onCreateViewHolder pairing each item type
     * with its holder. Room rows are dispatched on the holder's class because either room holder
     * can back TYPE_ROOM.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is DiscoverListItem.Header -> (holder as HeaderVH).bind(item)
            is DiscoverListItem.FeedBanner -> (holder as FeedBannerVH).bind(item.pages)
            is DiscoverListItem.Room -> when (holder) {
                is PartyRoomViewHolder -> holder.bind(item.data)
                is DiscoverRoomViewHolder -> holder.bind(item.data)
            }
            is DiscoverListItem.LoadMore -> (holder as LoadMoreVH).bind(item.state)
        }
    }

    /**
     * Payloads come from getChangePayload. DiffUtil only produces them for header rows whose
     * contents changed while the row stayed the same item. An empty payload list means a full
     * rebind was requested.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        val item = getItem(position)
        if (holder is HeaderVH && item is DiscoverListItem.Header) {
            // Several payloads can pile up if more than one diff lands before the row is redrawn,
            // so each one is applied in order. Any payload not in the three known constants falls
            // back to the full header bind.
            for (payload in payloads) {
                when (payload) {
                    PAYLOAD_FILTER -> holder.bindCollapsedFilter(item.filter)
                    PAYLOAD_EVENTS -> holder.bindEventsNew(item.showEventsNew)
                    PAYLOAD_RANK -> holder.bindRankTop3(item.rankTop3)
                    else -> holder.bind(item)
                }
            }
        } else {
            // Non-header rows have no partial bind, so any payload on them redoes the whole bind.
            onBindViewHolder(holder, position)
        }
    }

    inner class HeaderVH(
        private val binding: ItemDiscoverHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Click listeners are set again on every bind; the holder keeps no state of its own. When
         * showPromotions is false, the ops card is hidden and the banner gets an empty list, which
         * also hides the banner layout. bannerPages is ignored in that case.
         */
        fun bind(item: DiscoverListItem.Header) {
            binding.layoutOps.root.visibility = if (item.showPromotions) View.VISIBLE else View.GONE
            binding.layoutOps.cardRanking.onClick { onRankMoreClick() }
            binding.layoutOps.cardEvents.onClick { onEventCenterClick() }
            bindEventsNew(item.showEventsNew)
            bindBanner(if (item.showPromotions) item.bannerPages else emptyList())
            bindCollapsedFilter(item.filter)
            bindRankTop3(item.rankTop3)
        }

        fun bindEventsNew(show: Boolean) {
            binding.layoutOps.tvEventsNew.visibility =
                if (show) View.VISIBLE else View.GONE
        }

        /**
         * getOrNull lets a list with fewer than three entries work. For example, with two items,
         * the third avatar gets null and shows the placeholder.
         */
        fun bindRankTop3(items: List<RankTopItem>) {
            bindRankAvatar(binding.layoutOps.ivRankFirst, items.getOrNull(0))
            bindRankAvatar(binding.layoutOps.ivRankSecond, items.getOrNull(1))
            bindRankAvatar(binding.layoutOps.ivRankThird, items.getOrNull(2))
        }

        private fun bindRankAvatar(image: ImageView, item: RankTopItem?) {
            val context = image.context
            // Trims the URL and drops it if blank, so " " and null are treated the same.
            val url = item?.avatarUrl?.trim().takeIf { it?.isNotBlank() == true }
            if (url == null) {
                // Clears any pending or earlier load on this recycled view before setting the
                // placeholder. Otherwise an old avatar could show up in an empty slot.
                GlideUtils.clear(context, image)
                image.setImageResource(R.drawable.bg_discover_avatar_circle)
                return
            }
            GlideUtils.load(
                context,
                url,
                image,
                R.drawable.bg_discover_avatar_circle,
                true
            )
        }

        private fun bindBanner(pages: List<BannerItem>) {
            // Visibility follows the page list, but CommonBannerBinder is still called with an
            // empty list, so the banner view gets the empty set too.
            binding.layoutBanner.root.visibility = if (pages.isNotEmpty()) View.VISIBLE else View.GONE
            CommonBannerBinder.bind(binding.layoutBanner.banner, pages, lifecycleOwner)
        }

        /**
         * Also runs alone for PAYLOAD_FILTER, so the chips and the expand button listener are set
         * up again without touching the other sections.
         */
        fun bindCollapsedFilter(state: FilterUiState) {
            DiscoverChipBinder.bindHorizontal(
                binding.layoutCollapsedChips,
                state.hotChips,
                state.selectedFilterId(),
                state.selectedFilterType(),
                onHotSelected
            )
            binding.btnExpandFilter.onClick { onExpandFilter() }
        }
    }

    inner class FeedBannerVH(
        private val binding: ItemDiscoverFeedBannerBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(pages: List<BannerItem>) {
            // An empty page list hides the whole row while keeping its slot in the adapter.
            binding.root.visibility = if (pages.isNotEmpty()) View.VISIBLE else View.GONE
            CommonBannerBinder.bind(
                banner = binding.banner,
                pages = pages,
                lifecycleOwner = lifecycleOwner,
                cornerDp = FEED_BANNER_CORNER_DP
            )
        }
    }

    inner class LoadMoreVH(
        private val binding: ItemDiscoverLoadMoreBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(state: DiscoverLoadState) {
            // Any state other than LOADING hides the spinner and shows the no-more text.
            val isLoading = state == DiscoverLoadState.LOADING
            binding.progress.visibility = if (isLoading) View.VISIBLE else View.GONE
            binding.tvStatus.setText(
                if (isLoading) com.fendavia.core.R.string.discover_loading
                else com.fendavia.core.R.string.discover_no_more
            )
        }
    }

    /**
     * The view type ints only need to be distinct. The payload strings are matched by equality in
     * the partial bind's when, so each must stay unique and match what getChangePayload returns.
     */
    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_ROOM = 2
        private const val TYPE_FEED_BANNER = 3
        private const val TYPE_LOAD_MORE = 4
        private const val FEED_BANNER_CORNER_DP = 10f
        private const val PAYLOAD_FILTER = "payload_filter"
        private const val PAYLOAD_EVENTS = "payload_events"
        private const val PAYLOAD_RANK = "payload_rank"

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<DiscoverListItem>() {
            // Header, feed banner and footer count as a single identity each. Changes to them show
            // up as content changes (in-place updates) rather than a remove plus an insert. Rooms
            // match on data.id, and rows of different types never match.
            override fun areItemsTheSame(oldItem: DiscoverListItem, newItem: DiscoverListItem): Boolean = when {
                oldItem is DiscoverListItem.Header && newItem is DiscoverListItem.Header -> true
                oldItem is DiscoverListItem.FeedBanner && newItem is DiscoverListItem.FeedBanner -> true
                oldItem is DiscoverListItem.Room && newItem is DiscoverListItem.Room ->
                    oldItem.data.id == newItem.data.id
                oldItem is DiscoverListItem.LoadMore && newItem is DiscoverListItem.LoadMore -> true
                else -> false
            }

            override fun areContentsTheSame(oldItem: DiscoverListItem, newItem: DiscoverListItem): Boolean = when {
                // Filter state is compared only through hotChips and the selected id and type.
                // Changes to any other FilterUiState field leave the header unchanged.
                oldItem is DiscoverListItem.Header && newItem is DiscoverListItem.Header ->
                    oldItem.bannerPages.sameList(newItem.bannerPages) &&
                        oldItem.showPromotions == newItem.showPromotions &&
                        oldItem.showEventsNew == newItem.showEventsNew &&
                        oldItem.rankTop3.sameList(newItem.rankTop3) &&
                        oldItem.filter.hotChips.sameList(newItem.filter.hotChips) &&
                        oldItem.filter.selectedFilterId() == newItem.filter.selectedFilterId() &&
                        oldItem.filter.selectedFilterType() == newItem.filter.selectedFilterType()
                oldItem is DiscoverListItem.FeedBanner && newItem is DiscoverListItem.FeedBanner ->
                    oldItem.pages.sameList(newItem.pages)
                // Rooms are compared with RoomUiModel's equals.
                oldItem is DiscoverListItem.Room && newItem is DiscoverListItem.Room -> oldItem.data == newItem.data
                oldItem is DiscoverListItem.LoadMore && newItem is DiscoverListItem.LoadMore ->
                    oldItem.state == newItem.state
                else -> false
            }

            // Partial header rebind only when exactly one section changed and the banner did not.
            override fun getChangePayload(
                oldItem: DiscoverListItem,
                newItem: DiscoverListItem
            ): Any? {
                // A null payload makes DiffUtil ask for a full rebind, which is always the result
                // for rows other than the header.
                if (oldItem !is DiscoverListItem.Header || newItem !is DiscoverListItem.Header) {
                    return null
                }
                // Toggling promotions changes the ops card visibility and whether banner pages are
                // shown at all. It is a full rebind even if nothing else differs.
                if (oldItem.showPromotions != newItem.showPromotions) {
                    return null
                }
                val bannerSame = oldItem.bannerPages.sameList(newItem.bannerPages)
                val filterSame =
                    oldItem.filter.hotChips.sameList(newItem.filter.hotChips) &&
                        oldItem.filter.selectedFilterId() == newItem.filter.selectedFilterId() &&
                        oldItem.filter.selectedFilterType() == newItem.filter.selectedFilterType()
                val eventsSame = oldItem.showEventsNew == newItem.showEventsNew
                val rankSame = oldItem.rankTop3.sameList(newItem.rankTop3)
                // For example, if only showEventsNew flips and the banner, filter and rank are all
                // equal, the result is PAYLOAD_EVENTS and only the "new" badge's visibility is
                // redrawn. If both the filter and the rank change, nothing matches, the result is
                // null, and the full bind runs.
                return when {
                    bannerSame && !filterSame && eventsSame && rankSame -> PAYLOAD_FILTER
                    bannerSame && filterSame && !eventsSame && rankSame -> PAYLOAD_EVENTS
                    bannerSame && filterSame && eventsSame && !rankSame -> PAYLOAD_RANK
                    else -> null
                }
            }

            // Compares element by element with equals and is sensitive to order. [a, b] against
            // [b, a] is false, and lists of different sizes return false before any element is
            // checked.
            private fun <T> List<T>.sameList(other: List<T>): Boolean {
                if (size != other.size) return false
                for (i in indices) {
                    if (this[i] != other[i]) return false
                }
                return true
            }
        }
    }
}
