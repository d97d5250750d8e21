/*
 * Shows a bottom-sheet list of room members who can be invited to seat `seatNo`, loading them page
 * by page from `RoomRepository`. Showing the dialog loads page 1, scrolling near the end appends
 * pages, and a numeric search resets the list and starts over. `requesting` lets only one page
 * load run at a time, and `searchGeneration` lets a late response from an older search be
 * recognized and dropped. Tapping a row sends one seat invitation and closes the dialog on
 * success. `dismiss` cancels the shared coroutine scope, which stops any load or invite still
 * pending.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.graphics.Color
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
import androidx.core.view.updatePadding
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fendavia.chat.databinding.DialogRoomSeatInviteBinding
import com.fendavia.core.R
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.findLifecycleOwner
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.orDefault
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.data.base.ApiResult
import com.fendavia.room.adapter.RoomSeatInviteUserAdapter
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
import kotlin.math.max

/**
 * 房间麦位邀请上麦列表弹框。
 */
class RoomSeatInviteDialog(
    context: Context,
    private val seatNo: Int,
    private val onMicUserIds: Set<Long> = emptySet(),
) : BaseDialog<DialogRoomSeatInviteBinding>(context) {

    /**
     * Runs on the main dispatcher, so every flag and list below is read and written on the UI
     * thread. `SupervisorJob` keeps one failed child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository = RoomRepository()
    private val myUserId = MmkvAccountStore.userId.orDefault()
    private val userAdapter = RoomSeatInviteUserAdapter()
    /**
     * Holds only the users that pass `canInvite`, so the count shown is of invitable users, not of
     * all online members.
     */
    private val rows = mutableListOf<RoomOnlineUser>()
    private var loadedPages = 0
    /**
     * Counts mapped users across the pages received. It is compared with the server total to
     * decide `hasMore`.
     */
    private var fetchedCount = 0
    private var hasMore = true
    private var requesting = false
    private var inviting = false
    private var searchUserId = 0L
    /**
     * Goes up on every search submit. A request compares its captured value with this one to tell
     * whether it is stale.
     */
    private var searchGeneration = 0

    override val widthRatio: Float? = null

    override fun createBinding(inflater: LayoutInflater): DialogRoomSeatInviteBinding =
        DialogRoomSeatInviteBinding.inflate(inflater)

    override fun initView() {
        // Sets the lifecycle owner on the root view only when the context yields one; otherwise
        // the root is left without an owner.
        context.findLifecycleOwner()?.let { owner ->
            binding.root.setViewTreeLifecycleOwner(owner)
        }

        userAdapter.onInviteClickListener = { invite(it) }
        binding.rvUser.adapter = userAdapter

        initScrollLoadMore()
        initActions()
        applyWindow()
        renderCount()

        // The first page is fetched only once the dialog is actually shown, not when it is built.
        setOnShowListener { loadPage(append = false) }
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
                // Upward or sideways scrolls never trigger a load.
                if (dy <= 0) return
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // With LOAD_AHEAD = 3 and 20 rows, the next page is requested once row index 17
                // becomes visible.
                if (lastVisible >= userAdapter.itemCount - LOAD_AHEAD) {
                    loadPage(append = true)
                }
            }
        })
    }

    private fun submitKeyword() {
        applyKeyword(binding.etSearch.text?.toString().orEmpty())
        hideKeyboard()
    }

    private fun hideKeyboard() {
        val imm = binding.root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            ?: return
        imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
    }

    private fun applyKeyword(value: String) {
        // Only a numeric id filters the list. "  123 " becomes 123, while "abc" or an empty box
        // becomes 0, which `loadPage` sends as no filter, so the full list comes back.
        searchUserId = value.trim().toLongOrNull() ?: 0L
        searchGeneration++
        resetRows()
        // If a load is already in flight, this call returns at once. The stale request's `finally`
        // then starts this search's first page.
        loadPage(append = false)
    }

    private fun resetRows() {
        loadedPages = 0
        fetchedCount = 0
        hasMore = true
        rows.clear()
        userAdapter.submit(emptyList())
    }

    private fun loadPage(append: Boolean) {
        val chatRoomId = CurrentRoomManager.roomId
        // No load is started outside a room or while another page load is pending.
        if (chatRoomId == 0L || requesting) return
        if (append && !hasMore) return
        requesting = true
        // Page numbers start at 1. After `resetRows`, `loadedPages` is 0, so the next request is
        // page 1 again.
        val page = loadedPages + 1
        val isFirstPage = page == 1
        // Captured so a response for an older search can be recognized after the await and
        // dropped.
        val requestedUserId = searchUserId
        val requestedGeneration = searchGeneration
        if (isFirstPage) setLoading(true)
        scope.launch {
            var shouldLoadMore = false
            try {
                val result = repository.chatRoomMemberPage(
                    roomId = chatRoomId,
                    pageNo = page,
                    pageSize = PAGE_SIZE,
                    searchUserId = requestedUserId.takeIf { it != 0L },
                )
                // A newer search replaced this request; drop its result.
                if (requestedGeneration != searchGeneration) return@launch
                when (result) {
                    is ApiResult.Success -> {
                        // Users the mapper cannot convert are dropped. As a result, `fetchedCount`
                        // can trail the raw item count.
                        val pagedUserList = result.data.list.orEmpty().mapNotNull { RoomOnlineUserMapper.toUi(it) }
                        loadedPages = page
                        val total = result.data.total
                        fetchedCount += pagedUserList.size
                        // With a total of 45 and pages of 20, `fetchedCount` goes 20, 40, then 45,
                        // and `hasMore` turns false after the third page. Without a total, a short
                        // page ends paging.
                        hasMore = if (total != null) {
                            !result.data.list.isNullOrEmpty() && fetchedCount < total
                        } else {
                            result.data.list.orEmpty().size >= PAGE_SIZE
                        }
                        val inviteUsers = pagedUserList.filter(::canInvite)
                        if (append) rows.addAll(inviteUsers) else {
                            rows.clear()
                            rows.addAll(inviteUsers)
                        }
                        userAdapter.submit(rows)
                        renderCount()
                        // If every user on this page was filtered out, the list cannot scroll to
                        // ask for more, so the next page is fetched automatically.
                        shouldLoadMore = rows.isEmpty() && hasMore
                    }

                    is ApiResult.Error -> {
                        // After an error, scrolling no longer requests pages until a new search
                        // resets `hasMore`.
                        hasMore = false
                        if (isFirstPage) binding.root.context.toast(result.message)
                    }
                }
            } finally {
                requesting = false
                // The spinner is left alone when the request is stale, because it now belongs to
                // the newer search's first page.
                if (isFirstPage && requestedGeneration == searchGeneration) setLoading(false)
                // A new search during this request was blocked by the requesting flag. If no
                // page for the new search has landed yet, fetch its first page now.
                if (requestedGeneration != searchGeneration && loadedPages == 0) {
                    loadPage(append = false)
                } else if (shouldLoadMore) {
                    loadPage(append = true)
                }
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        // The progress view is not touched while the dialog is not showing.
        if (!isShowing) return
        binding.progressLoading.visibleOrGone(loading)
    }

    /**
     * Excludes the current user, the room host and anyone already on a mic.
     */
    private fun canInvite(user: RoomOnlineUser): Boolean {
        return user.userId != myUserId &&
            user.userId != CurrentRoomManager.hostUserId &&
            user.userId !in onMicUserIds
    }

    private fun invite(user: RoomOnlineUser) {
        val context = binding.root.context
        // Checked again here even though `canInvite` already filters out the current user.
        if (user.userId == myUserId) {
            context.toast(R.string.room_seat_invite_self)
            return
        }
        val chatRoomId = CurrentRoomManager.roomId
        // `inviting` lets only one invitation request run at a time, so repeated taps are ignored
        // until it returns.
        if (chatRoomId == 0L || inviting) return
        inviting = true
        scope.launch {
            val result = repository.invitationSeat(chatRoomId, user.userId, seatNo)
            inviting = false
            when (result) {
                is ApiResult.Success -> {
                    context.toast(R.string.room_seat_invite_sent)
                    // A successful invite closes the dialog, and that cancels any page load still
                    // running.
                    dismiss()
                }

                is ApiResult.Error -> context.toast(result.message)
            }
        }
    }

    private fun renderCount() {
        binding.tvOnlineCount.text = binding.root.context.getString(
            R.string.room_online_user_count,
            rows.size,
        )
    }

    private fun applyWindow() {
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Uses a transparent, undimmed background, and the panel sits at the bottom with full
            // width.
            setDimAmount(0f)
            setGravity(Gravity.BOTTOM)
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
            )
            setWindowAnimations(com.fendavia.chat.R.style.Animation_Room_SeatInvite)
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            // The window is not resized for the keyboard. Instead, the insets listener below pads
            // the panel above it.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            WindowCompat.setDecorFitsSystemWindows(this, false)
            // On API 30 and newer, the window is also told to fit no system insets, so the panel
            // receives them itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                attributes = attributes.apply {
                    setFitInsetsTypes(0)
                    setFitInsetsSides(0)
                    setFitInsetsIgnoringVisibility(true)
                }
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutPanel) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            // Whichever is taller wins. With a 48px navigation bar and an 800px keyboard, the
            // panel gets 800px plus the fixed bottom padding.
            val bottomGuard = max(bars.bottom, ime.bottom)
            view.updatePadding(bottom = BOTTOM_PADDING_DP.dp2px() + bottomGuard)
            insets
        }
    }

    override fun dismiss() {
        // Cancelling first stops pending loads and invites, so they no longer touch this dialog's
        // views after it closes.
        scope.cancel()
        super.dismiss()
    }

    private companion object {
        /**
         * Also serves as the threshold for guessing `hasMore` when the server sends no total.
         */
        const val PAGE_SIZE = 20
        const val BOTTOM_PADDING_DP = 20
        const val LOAD_AHEAD = 3
    }
}
