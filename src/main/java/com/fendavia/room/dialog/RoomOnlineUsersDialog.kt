/*
 * Shows a bottom-anchored dialog listing the current room's online users, with a VIP row above a
 * paged main list and a search by numeric user id. initView wires the adapters, scroll paging,
 * search actions and window layout. It starts the VIP fetch at once and the first page fetch when
 * the dialog is shown. loadPage and loadVipThrone share rows, vipUserIds and the paging counters,
 * and each calls submitRows, so the main list is filtered again whichever finishes last. The
 * requesting flag allows one page request at a time, and dismiss cancels the scope that runs both
 * fetches.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.DialogRoomOnlineUsersBinding
import com.fendavia.core.R
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.findLifecycleOwner
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.data.base.ApiResult
import com.fendavia.room.adapter.RoomOnlineSvipAdapter
import com.fendavia.room.adapter.RoomOnlineUserAdapter
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.mapper.RoomOnlineUserMapper
import com.fendavia.room.model.RoomOnlineUser
import com.fendavia.ui.widget.BaseDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RoomOnlineUsersDialog(
    context: Context,
    private val onUserClick: (RoomOnlineUser) -> Unit = {}
) : BaseDialog<DialogRoomOnlineUsersBinding>(context) {

    override val widthRatio: Float? = null

    // SupervisorJob keeps a failing VIP fetch from cancelling a page fetch, and the reverse;
    // Main.immediate means coroutines launched from the main thread start without a re-dispatch
    // and resume on the main thread.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository = RoomRepository()
    private val userAdapter = RoomOnlineUserAdapter()
    private val svipAdapter = RoomOnlineSvipAdapter()
    // Holds every fetched user for the current search, unfiltered; VIP filtering happens only in
    // submitRows.
    private val rows = mutableListOf<RoomOnlineUser>()
    private var vipUserIds: Set<Long> = emptySet()
    // Number of pages merged for the current search; 0 means nothing is loaded yet, which the
    // restart check in loadPage relies on.
    private var loadedPages = 0
    // Sums users left after mapping, so users dropped by the mapper also count against the server
    // total in hasMore.
    private var fetchedCount = 0
    private var hasMore = true
    private var requesting = false
    // 0 means no search is active.
    private var searchUserId = 0L

    override fun createBinding(inflater: LayoutInflater) = DialogRoomOnlineUsersBinding.inflate(inflater)

    override fun initView() {
        // Gives the dialog's view tree the lifecycle owner found from the context; nothing is set
        // if none is found.
        context.findLifecycleOwner()?.let { binding.root.setViewTreeLifecycleOwner(it) }
        // Dismisses before forwarding the click, so the scope is already cancelled when the caller
        // reacts.
        val handleUserClick: (RoomOnlineUser) -> Unit = { user ->
            dismiss()
            onUserClick(user)
        }
        userAdapter.onUserClickListener = handleUserClick
        svipAdapter.onUserClickListener = handleUserClick
        binding.rvUser.adapter = userAdapter
        binding.rvSvip.adapter = svipAdapter
        binding.groupSvip.visibleOrGone(false)
        initScrollLoadMore()
        initActions()
        applyWindow()
        renderCount(0)
        loadVipThrone()
        // The first page waits for the show event because setLoading does nothing until the dialog
        // is showing.
        setOnShowListener {
            loadPage(append = false)
        }
    }

    private fun initActions() {
        binding.ivBack.onClick { dismiss() }
        binding.ivSearch.onClick { submitKeyword() }
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            submitKeyword()
            true
        }
    }

    private fun initScrollLoadMore() {
        binding.rvUser.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy <= 0) return
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val last = layoutManager.findLastVisibleItemPosition()
                // With 20 items and LOAD_AHEAD 3, a downward scroll that shows position 17 or
                // later triggers the next page; repeated triggers are dropped by the requesting
                // and hasMore checks.
                if (last >= userAdapter.itemCount - LOAD_AHEAD) loadPage(append = true)
            }
        })
    }

    private fun submitKeyword() {
        applyKeyword(binding.etSearch.text?.toString().orEmpty())
        hideKeyboard()
    }

    private fun hideKeyboard() {
        val imm = binding.root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
    }

    private fun applyKeyword(value: String) {
        // Blank or non-numeric text becomes 0 and clears the search, so " 123 " searches 123 and
        // "abc" shows all users; an unchanged value causes no reload.
        val next = value.trim().toLongOrNull() ?: 0L
        if (next == searchUserId) return
        searchUserId = next
        // If a request is still running, this loadPage returns early, and that request's finally
        // block restarts the load because the keyword changed and loadedPages is 0.
        resetRows()
        loadPage(append = false)
    }

    private fun resetRows() {
        loadedPages = 0
        hasMore = true
        fetchedCount = 0
        rows.clear()
        userAdapter.submit(emptyList())
    }

    // Without a search, users already shown in the VIP row are left out of the main list.
    private fun submitRows(): List<RoomOnlineUser> {
        val list = if (searchUserId != 0L) rows else rows.filter { it.userId !in vipUserIds }
        userAdapter.submit(list)
        return list
    }

    private fun loadPage(append: Boolean) {
        val roomId = CurrentRoomManager.roomId
        if (roomId == 0L || requesting) return
        if (append && !hasMore) return
        requesting = true
        // After resetRows, or before any load, this asks for page 1.
        val page = loadedPages + 1
        val firstPage = page == 1
        if (!append) setLoading(true)
        // Captured so a response that arrives after the search changed can be recognised as stale.
        val keyword = searchUserId
        scope.launch {
            var needNext = false
            try {
                val result = repository.chatRoomMemberPage(roomId, page, PAGE_SIZE, searchUserId = keyword.takeIf { it != 0L })
                // A stale response is dropped without touching rows; the finally block still runs.
                if (keyword != searchUserId) return@launch
                when (result) {
                    is ApiResult.Success -> {
                        val users = result.data.list.orEmpty().mapNotNull(RoomOnlineUserMapper::toUi)
                        loadedPages = page
                        fetchedCount += users.size
                        // With total 45, two pages give fetchedCount 40, so paging goes on; a
                        // third page of 5 reaches 45 and stops it. Without a total, only a full
                        // raw page of 20 means more, and an empty list always ends paging.
                        hasMore = result.data.total?.let { !result.data.list.isNullOrEmpty() && fetchedCount < it }
                            ?: (result.data.list.orEmpty().size >= PAGE_SIZE)
                        if (append) rows += users else {
                            rows.clear()
                            rows += users
                        }
                        val visible = submitRows()
                        // Falls back to the number of loaded rows when the server sends no total.
                        renderCount(result.data.total ?: rows.size.toLong())
                        // When the VIP filter hides every loaded row, the next page is fetched so
                        // the list does not stay empty while more exist.
                        needNext = visible.isEmpty() && hasMore
                    }
                    is ApiResult.Error -> {
                        // Any error stops further paging for this search; only a first-page error
                        // is shown to the user.
                        hasMore = false
                        if (firstPage) binding.root.context.toast(result.message)
                    }
                }
            } finally {
                requesting = false
                setLoading(false)
                // Restart if the search changed meanwhile, or keep paging while every loaded row is filtered out.
                when {
                    keyword != searchUserId && loadedPages == 0 -> loadPage(append = false)
                    needNext -> loadPage(append = true)
                }
            }
        }
    }

    private fun loadVipThrone() {
        val roomId = CurrentRoomManager.roomId
        if (roomId == 0L) return
        scope.launch {
            val result = repository.chatRoomMemberPage(
                roomId = roomId,
                pageNo = 1,
                pageSize = VIP_PAGE_SIZE,
                vipOnly = true
            )
            if (result !is ApiResult.Success) return@launch
            val users = RoomOnlineUserMapper.toVipRankedList(result.data.list.orEmpty())
            svipAdapter.submit(users)
            binding.groupSvip.visibleOrGone(users.isNotEmpty())
            vipUserIds = users.mapTo(mutableSetOf()) { it.userId }
            // The VIP set may arrive after the first page, so rows already shown are filtered
            // again. If that leaves the list empty, paging continues here instead.
            val visible = submitRows()
            // loadedPages > 0 avoids starting a page here before the first page, which the show
            // listener requests.
            if (visible.isEmpty() && hasMore && loadedPages > 0) loadPage(append = true)
        }
    }

    private fun renderCount(total: Long) {
        // The total is truncated to Int for the format argument.
        binding.tvOnlineCount.text = binding.root.context.getString(R.string.room_online_user_count, total.toInt())
    }

    private fun setLoading(show: Boolean) {
        if (!isShowing) return
        binding.progressLoading.visibleOrGone(show)
    }

    private fun applyWindow() {
        window?.run {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setDimAmount(0f)
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, 529.dp2px())
            setWindowAnimations(com.fendavia.chat.R.style.Animation_Room_Online)
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            // The keyboard does not resize the window; the insets listener below pads the panel
            // instead.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            // The decor does not fit system windows, and on API 30 and above the window fits no
            // inset types, so the panel alone handles system bars and the keyboard.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) attributes = attributes.also {
                it.setFitInsetsTypes(0)
                it.setFitInsetsSides(0)
                it.setFitInsetsIgnoringVisibility(true)
            }
        }
        // Bottom padding is the larger of the navigation bar and keyboard heights plus 20dp, so
        // with a 48px bar and an 800px keyboard it is 800px plus 20dp in pixels.
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutPanel) { view, insets ->
            val bottom = maxOf(
                insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom,
                insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            ) + BOTTOM_PADDING_DP.dp2px()
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
            insets
        }
    }

    override fun dismiss() {
        // Cancelling first stops pending fetches from updating views after the dialog closes.
        scope.cancel()
        super.dismiss()
    }

    private companion object {
        const val BOTTOM_PADDING_DP = 20
        const val PAGE_SIZE = 20
        const val VIP_PAGE_SIZE = 20
        const val LOAD_AHEAD = 3
    }
}
