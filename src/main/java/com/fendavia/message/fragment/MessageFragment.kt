/*
 * Shows a message list screen whose RecyclerView rows are built by merging the view model's
 * conversations, filter, official messages and banners with a local notify-bar flag, then adding
 * each conversation peer's online status. Refreshes start on resume, when the fragment is shown
 * again, on pull-to-refresh, and when login turns true while the list is empty. Only the pull and
 * resume paths pass through ImLoginGuard first. Online-status watching covers just the
 * conversation rows on screen: updateOnlineUsers recomputes those peers after scrolls, list
 * submits, resume and hide changes, and stops watching whenever the screen is not visible.
 */
package com.fendavia.message.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.FragmentMessageBinding
import com.fendavia.core.base.BaseFragment
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.ext.gone
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.message.activity.OfficialMessageLauncher
import com.fendavia.message.adapter.MessageListAdapter
import com.fendavia.message.data.MessageNotifyPrefs
import com.fendavia.message.model.MessageListItem
import com.fendavia.message.model.OfficialAccount
import com.fendavia.message.model.buildMessageList
import com.fendavia.message.util.ImChatNavigator
import com.fendavia.message.util.ImLoginGuard
import com.fendavia.message.viewmodel.MessageViewModel
import com.fendavia.router.manager.RouterManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class MessageFragment : BaseFragment<FragmentMessageBinding>() {

    companion object {
        private const val TAG = "TencentIM"
        private const val ARG_HIDE_TITLE = "arg_hide_title"

        /**
         * @param hideTitle 是否隐藏本页标题
         */
        fun newInstance(hideTitle: Boolean): MessageFragment =
            MessageFragment().apply {
                // The flag travels in the arguments bundle, so it survives recreation. initView
                // and initData both read it, treating missing arguments as false.
                arguments = Bundle().apply { putBoolean(ARG_HIDE_TITLE, hideTitle) }
            }
    }

    private val viewModel: MessageViewModel by viewModels()
    private lateinit var adapter: MessageListAdapter
    /**
     * Decides whether the notification prompt row goes into the list. It is set from
     * shouldShowNotifyBar at view setup and on each resume, and cleared when permission is granted
     * or the bar is closed.
     */
    private val notifyVisible = MutableStateFlow(false)
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is created. A denial leaves the bar visible.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) notifyVisible.value = false
        }

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMessageBinding =
        FragmentMessageBinding.inflate(inflater, container, false)

    override fun initView() {
        // The scroll listener, the list collector and updateOnlineUsers all use this adapter, and
        // it is rebuilt for each view with the view's lifecycle owner.
        adapter = MessageListAdapter(
            lifecycleOwner = viewLifecycleOwner,
            onFilterClick = { filter -> viewModel.setFilter(filter) },
            onNotifyTurnOn = { requestNotificationPermission() },
            onNotifyClose = {
                MessageNotifyPrefs.dismiss()
                notifyVisible.value = false
            },
            onOfficialClick = { account ->
                when (account) {
                    OfficialAccount.LIVO_OFFICIAL ->
                        RouterManager.navigate(requireContext(), "/message/official")
                    OfficialAccount.ORDER_MESSAGES ->
                        OfficialMessageLauncher.open(requireContext(), true)
                    OfficialAccount.CUSTOMER_SERVICE ->
                        requireContext().toast(com.fendavia.core.R.string.message_coming_soon)
                }
            },
            onConversationClick = { item ->
                ImChatNavigator.openC2C(requireContext(), item)
            }
        )

        // Comparing with true turns null arguments into false.
        val hideTitle = arguments?.getBoolean(ARG_HIDE_TITLE) == true
        if (hideTitle) {
            binding.viewBg.gone()
        }
        binding.layoutTitle.isVisible = !hideTitle
        if (!hideTitle) {
            // Converts 10dp to pixels; at density 3.0 that is 30px, added below the status-bar
            // inset.
            val titleExtraTop = (10f * resources.displayMetrics.density).toInt()
            ViewCompat.setOnApplyWindowInsetsListener(binding.layoutTitle) { v, insets ->
                val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                v.updatePadding(top = top + titleExtraTop)
                // The insets are returned unconsumed, so child views still receive them.
                insets
            }
        }

        notifyVisible.value = shouldShowNotifyBar()

        binding.rvConversations.layoutManager = LinearLayoutManager(requireContext())
        binding.rvConversations.adapter = adapter
        binding.refreshLayout.setColorSchemeResources(com.fendavia.chat.R.color.message_color_7c3cff)
        // When not logged in, the spinner is cleared at once. Otherwise the spinner follows the
        // refreshing flow collected in observeData.
        binding.refreshLayout.setOnRefreshListener {
            if (!ImLoginGuard.ensure(requireContext())) {
                binding.refreshLayout.isRefreshing = false
                return@setOnRefreshListener
            }
            viewModel.refreshPage()
        }

        if (!hideTitle) {
            // Asks for an inset pass now that the listener is attached, so the top padding is
            // applied without waiting for the next one.
            ViewCompat.requestApplyInsets(binding.layoutTitle)
        }

        binding.rvConversations.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Runs on every scroll, upward too, so the watched peers follow the visible
                    // rows; loading more happens only on downward scrolls.
                    updateOnlineUsers()
                    if (dy <= 0) {
                        return
                    }
                    // 接近列表底部时加载更多
                    val layoutManager =
                        recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    // With 20 items, loadMore fires once the last visible index reaches 17, and
                    // again on each further downward scroll event.
                    if (lastVisiblePosition >= adapter.itemCount - 3) {
                        viewModel.loadMore()
                    }
                }
            }
        )
    }

    override fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors are cancelled when the view stops and relaunched on each start, so
            // every inner flow is collected again after returning.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // 将前 5 个流组合为一个列表流
                    combine(
                        viewModel.conversations,
                        viewModel.filter,
                        notifyVisible,
                        viewModel.officialMessages,
                        viewModel.banners
                    ) { conversations, filter, showNotifyBar, officialMessages, banners ->
                        buildMessageList(
                            conversations = conversations,
                            filter = filter,
                            notifyVisible = showNotifyBar,
                            officialMessages = officialMessages,
                            banners = banners
                        )
                    }.combine(viewModel.onlineStatuses) { baseList, statuses ->
                        // 合并在线状态
                        baseList.map { item ->
                            if (item is MessageListItem.Conversation) {
                                // online becomes null for a peer that has no entry in the status
                                // map.
                                item.copy(
                                    online = statuses[item.item.peerUserId]
                                )
                            } else item
                        }
                    }.collect { items ->
                        adapter.submitList(items) {
                            // 列表提交完成后触发位置检测
                            view?.post { updateOnlineUsers() }
                        }
                    }
                }
                launch {
                    viewModel.refreshing.collect {
                        binding.refreshLayout.isRefreshing = it
                    }
                }
                launch {
                    viewModel.loggedIn.collect { loggedIn ->
                        if (loggedIn && viewModel.conversations.value.isEmpty()) {
                            viewModel.refresh()
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        val hideTitle = arguments?.getBoolean(ARG_HIDE_TITLE) == true
        LogUtils.i("私信列表页打开 hideTitle=$hideTitle", TAG)
        // Banners are requested here, unlike conversations, which load through the resume and
        // login paths.
        viewModel.loadBanners()
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on each resume because the permission may have changed in system settings
        // while away.
        notifyVisible.value = shouldShowNotifyBar()
        // A hidden fragment still resumes; its refresh waits for onHiddenChanged when it is shown.
        if (!isHidden) {
            checkImAndRefresh()
        }
        view?.post { updateOnlineUsers() }
    }

    override fun onStop() {
        // Stops the watch before the lifecycle leaves STARTED; the collectors stop at the same
        // point.
        viewModel.stopWatchingOnlineUsers()
        super.onStop()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            checkImAndRefresh()
        }
        // updateOnlineUsers 内部会根据 hidden 状态决定是否 watch/stop
        view?.post { updateOnlineUsers() }
    }

    /**
     * 根据 RecyclerView 当前可见的项，自动开启/关闭在线状态监听
     */
    private fun updateOnlineUsers() {
        // Posted runnables can run after the view is destroyed, so binding is not touched without
        // a view.
        if (view == null) return
        
        // 如果 Fragment 不可见、View 不可见或生命周期未达到 STARTED，均停止监听
        val isVisible = !isHidden && binding.root.isShown &&
                viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

        if (!isVisible) {
            viewModel.stopWatchingOnlineUsers()
            return
        }

        val layoutManager = binding.rvConversations.layoutManager as? LinearLayoutManager ?: return

        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()

        // Both positions are NO_POSITION when nothing is laid out, and the empty set is then
        // passed on. With rows 2 to 5 visible, only the Conversation items among indices 2..5 give
        // peer IDs.
        val newVisibleUserIds = if (firstVisible != RecyclerView.NO_POSITION && lastVisible != RecyclerView.NO_POSITION) {
            (firstVisible..lastVisible).mapNotNull { index ->
                (adapter.currentList.getOrNull(index) as? MessageListItem.Conversation)?.item?.peerUserId
            }.toSet()
        } else {
            emptySet()
        }
        viewModel.watchOnlineUsers(newVisibleUserIds)
    }

    private fun checkImAndRefresh() {
        // Official messages refresh even when logged out; conversations need the login guard to
        // pass.
        viewModel.refreshOfficialMessages()
        if (!ImLoginGuard.ensure(requireContext())) return
        viewModel.refresh()
    }

    private fun shouldShowNotifyBar(): Boolean {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so below that the bar never
        // shows.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return false
        if (MessageNotifyPrefs.isDismissed()) return false
        return ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.POST_NOTIFICATIONS
        ) != PackageManager.PERMISSION_GRANTED
    }

    private fun requestNotificationPermission() {
        // Older versions have no runtime prompt to show, so the bar is simply hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            notifyVisible.value = false
            return
        }
        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}
