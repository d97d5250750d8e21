/*
 * Shows a paged, pull-to-refresh list of rooms from FollowingViewModel and opens a room when one
 * is tapped. initView sets up the RecyclerView, the refresh colour and a scroll listener that asks
 * the view model for the next page as the end of the list nears. initData asks for the first load.
 * observeData collects the room list, the refreshing flag, the first-load flag and error messages
 * for as long as the view is at least STARTED. The adapter compares rows by id for identity and by
 * full equality for content, and a tap reaches openRoom only for ids that parse to a positive
 * Long.
 */
package com.fendavia.main.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.FragmentFollowingBinding
import com.fendavia.chat.databinding.ItemDiscoverRoomBinding
import com.fendavia.core.base.BaseFragment
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.toast
import com.fendavia.main.discover.adapter.DiscoverRoomViewHolder
import com.fendavia.main.discover.model.RoomUiModel
import com.fendavia.main.following.viewmodel.FollowingViewModel
import com.fendavia.room.activity.RoomLauncher
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IRoomService
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import com.fendavia.chat.R as ChatR

/**
 * Home page "Following": the rooms of the users I follow, paged by [FollowingViewModel], with
 * pull-to-refresh and an empty state; a tap enters the room.
 */
class FollowingFragment : BaseFragment<FragmentFollowingBinding>() {

    private companion object {
        /** Load the next page when this close to the end. */
        const val LOAD_MORE_THRESHOLD = 3
    }

    private val viewModel: FollowingViewModel by viewModels()

    /**
     * A tap goes through only when the room's string id parses to a Long above zero. An id of
     * "abc", "0" or "-5" drops the tap without any message.
     */
    private val roomAdapter = FollowingRoomAdapter { room ->
        room.id.toLongOrNull()?.takeIf { it > 0L }?.let { openRoom(it, room) }
    }

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentFollowingBinding.inflate(inflater, container, false)

    override fun initView() {
        // The layout manager is kept in a local so that the scroll listener can ask it for the
        // last visible position.
        val layoutManager = LinearLayoutManager(requireContext())
        binding.rvList.layoutManager = layoutManager
        binding.rvList.adapter = roomAdapter
        binding.refreshLayout.setColorSchemeColors(
            ContextCompat.getColor(requireContext(), ChatR.color.main_accent)
        )
        binding.refreshLayout.setOnRefreshListener { viewModel.refresh() }
        binding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls (positive dy) move toward the end of the list. Upward
                // scrolls and layout passes (dy 0) never ask for more.
                if (dy <= 0) return
                val last = layoutManager.findLastVisibleItemPosition()
                // With 20 rows and a threshold of 3, loadMore is called once the last visible
                // position is 17 or more. It is called again on every later downward scroll event
                // past that point, so repeated calls reach the view model while a page is still
                // loading. NO_POSITION, which an empty list gives, is excluded.
                if (last != RecyclerView.NO_POSITION && last >= roomAdapter.itemCount - LOAD_MORE_THRESHOLD) {
                    viewModel.loadMore()
                }
            }
        })
    }

    override fun initData() {
        // Whether a request actually starts here is left to the view model.
        viewModel.loadIfNeeded()
    }

    override fun observeData() {
        // The scope is tied to the view's lifecycle rather than the fragment's, so the collectors,
        // which write to binding, end with the view. repeatOnLifecycle cancels them below STARTED
        // and starts them again when the view returns.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.rooms.collect { roomAdapter.submitList(it) } }
                launch {
                    viewModel.refreshing.collect { binding.refreshLayout.isRefreshing = it }
                }
                launch {
                    // The empty state waits for the first answer, so it never flashes before it.
                    viewModel.initialLoaded.combine(viewModel.rooms) { loaded, rooms -> loaded && rooms.isEmpty() }
                        .collect { empty -> binding.emptyState.isVisible = empty }
                }
                // Each message emitted while the view is started is shown as a toast.
                launch { viewModel.errorMessage.collect { requireContext().toast(it) } }
            }
        }
    }

    private fun openRoom(roomId: Long, room: RoomUiModel) {
        // If the fragment is no longer attached when the tap arrives, the tap is ignored.
        val ctx = context ?: return
        // The background preload runs only when a room service is registered. If there is none,
        // the room still opens.
        RouterManager.getService(IRoomService::class.java)?.preloadRoomBg(ctx, roomId)
        RoomLauncher.open(ctx, roomId, title = room.name, cover = room.coverUrl)
    }

    /** One discover-style room card per followed room. */
    private class FollowingRoomAdapter(
        private val onRoomClick: (RoomUiModel) -> Unit
    ) : ListAdapter<RoomUiModel, DiscoverRoomViewHolder>(DIFF) {

        /**
         * Every holder gets the same click callback, and the callback receives the RoomUiModel
         * that holder is bound to.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DiscoverRoomViewHolder(
            ItemDiscoverRoomBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onRoomClick
        )

        override fun onBindViewHolder(holder: DiscoverRoomViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        companion object {
            val DIFF = object : DiffUtil.ItemCallback<RoomUiModel>() {
                // Rows count as the same item when their ids match. Contents count as the same
                // only when the whole models are equal, so any changed field binds the row again.
                override fun areItemsTheSame(oldItem: RoomUiModel, newItem: RoomUiModel) = oldItem.id == newItem.id
                override fun areContentsTheSame(oldItem: RoomUiModel, newItem: RoomUiModel) = oldItem == newItem
            }
        }
    }
}
