/*
 * Shows a bottom dialog where the room's admins are listed and users found by a keyword search can
 * be made admins, or admins removed. A submitted keyword clears the candidates and starts a
 * search; each result is checked against the latest keyword and filtered before it is shown. Set
 * and remove calls go to the repository and then reload the admin list. Every change rebuilds one
 * row list: candidates, then a header, then admins. All work runs on the main thread in one scope
 * that is cancelled in dismiss.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogRoomAdminBinding
import com.fendavia.core.R as CoreR
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.orDefault
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.core.ext.visibleOrInvisible
import com.fendavia.core.h5.H5Config
import com.fendavia.data.base.ApiResult
import com.fendavia.main.mine.data.MyInfoStore
import com.fendavia.room.adapter.RoomAdminAdapter
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.mapper.RoomAdminMapper
import com.fendavia.room.model.RoomAdminRow
import com.fendavia.room.model.RoomAdminUser
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IWebViewService
import com.fendavia.ui.widget.BaseDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 直播间设置管理员。
 * 搜索到的用户显示在前面，管理员列表显示在标题下方；候选用户可设为管理员，管理员可取消管理。
 */
class RoomAdminDialog(
    context: Context
) : BaseDialog<DialogRoomAdminBinding>(context) {

    /**
     * Main.immediate keeps list and view updates on the main thread; SupervisorJob stops one
     * failed request from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository = RoomRepository()
    /**
     * Read once when the dialog is built; used to hide the user from the candidates and to build
     * the VIP link.
     */
    private val myUserId = MmkvAccountStore.userId.orDefault()
    private val admins = mutableListOf<RoomAdminUser>()
    private val candidates = mutableListOf<RoomAdminUser>()
    /**
     * The last submitted, trimmed keyword; search results for any other word are dropped.
     */
    private var keyword = ""
    private var loading = false
    /**
     * Shared guard for loadAdmins and setAdmin, so neither starts while the other's request is
     * running; searches are not guarded by it.
     */
    private var requesting = false

    private val adapter = RoomAdminAdapter(
        onSetClickListener = { row -> setAdmin(row, true) },
        onRemoveClickListener = { row -> setAdmin(row, false) },
        onVipSettingsClickListener = { openVipSettings() }
    )

    override val widthRatio: Float? = null
    override fun createBinding(inflater: LayoutInflater) = DialogRoomAdminBinding.inflate(inflater)
    /**
     * The adapter is attached first so the first renderRows, with both lists still empty, shows
     * the header row only.
     */
    override fun initView() {
        binding.rvAdmin.adapter = adapter
        initActions()
        applyWindow()
        renderRows()
        loadAdmins()
    }

    private fun initActions() = with(binding) {
        ivBack.onClick {
            dismiss()
        }
        ivSearch.onClick {
            submitKeyword()
        }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            submitKeyword()
            true
        }
    }

    private fun submitKeyword() {
        applyKeyword(binding.etSearch.text?.toString().orEmpty())
        hideKeyboard()
    }

    private fun hideKeyboard() {
        val manager = binding.root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
    }

    /** 搜索关键词变化时清空候选并重新拉取。 */
    private fun applyKeyword(value: String) {
        // Leading and trailing spaces are dropped, so "  ab " is searched as "ab"; a blank box
        // only clears the candidates.
        val next = value.trim()
        keyword = next
        candidates.clear()
        renderRows()
        if (next.isEmpty()) return
        loadCandidates(next)
    }

    /** 拉取管理员列表并刷新。 */
    private fun loadAdmins() {
        val roomId = CurrentRoomManager.roomId
        // A room id of 0 counts as no room.
        if (roomId == 0L || requesting) return
        requesting = true
        setLoading(true)
        scope.launch {
            try {
                val result = repository.roomAdmins(roomId)
                // Reset before the result is handled, so loadAdmins can run again.
                requesting = false
                when (result) {
                    is ApiResult.Success -> {
                        admins.clear()
                        admins.addAll(result.data.mapNotNull(RoomAdminMapper::toUi))
                    }
                    is ApiResult.Error -> binding.root.context.toast(result.message)
                }
            } finally {
                // Runs even when the coroutine is cancelled or the call throws, so the spinner is
                // always cleared.
                setLoading(false)
                renderRows()
            }
        }
    }

    /** 按关键词搜索候选用户，过滤已是管理员、房主或自身。 */
    private fun loadCandidates(word: String) {
        setLoading(true)
        scope.launch {
            try {
                val result = repository.searchUsers(word, pageNo = 1, pageSize = PAGE_SIZE)
                // Stale result: if "ab" is sent and then "abc", the answer for "ab" is dropped
                // here. The finally block then leaves the spinner on for the newer search to
                // clear.
                if (word != keyword) return@launch
                // Built from the admins loaded at this moment, so an admin added later can still
                // show up in this search.
                val adminIds = admins.map { it.userId }.toSet()
                val hostId = CurrentRoomManager.hostUserId
                candidates.clear()
                when (result) {
                    is ApiResult.Success -> {
                        candidates.addAll(
                            (result.data.list ?: emptyList())
                                .mapNotNull(RoomAdminMapper::toUi)
                                .filter { it.userId != myUserId && it.userId != hostId && it.userId !in adminIds }
                        )
                        // Also shown when the server returned users but the filter removed all of
                        // them.
                        if (candidates.isEmpty()) binding.root.context.toast(CoreR.string.room_admin_search_empty)
                    }
                    is ApiResult.Error -> binding.root.context.toast(result.message)
                }
                renderRows()
            } finally {
                if (word == keyword || keyword.isEmpty()) {
                    setLoading(false)
                }
            }
        }
    }

    private fun setLoading(show: Boolean) {
        loading = show
        applyListState()
    }

    /** 加载中只显示 loading，空数据再显示空占位。 */
    private fun applyListState() = with(binding) {
        if (!isShowing) return@with
        // The empty view shows only when nothing is loading and both lists are empty.
        val empty = !loading && admins.isEmpty() && candidates.isEmpty()
        progressLoading.visibleOrGone(loading)
        layoutEmpty.visibleOrGone(empty)
        // Invisible rather than gone, so the list keeps its space while loading.
        rvAdmin.visibleOrInvisible(!loading)
    }

    /** 设为或取消管理员后刷新列表。 */
    private fun setAdmin(user: RoomAdminUser, admin: Boolean) {
        val context = binding.root.context
        // A tap while the admin list is loading is ignored, because both calls share this flag.
        if (requesting) return
        val roomId = CurrentRoomManager.roomId
        if (roomId == 0L) return
        requesting = true
        scope.launch {
            val result = repository.setRoomAdmin(roomId, user.userId, admin)
            // Cleared before loadAdmins below, otherwise its guard on this flag would skip the
            // reload.
            requesting = false
            when (result) {
                is ApiResult.Success -> {
                    context.toast(if (admin) CoreR.string.room_admin_set_success else CoreR.string.room_admin_remove_success)
                    // 设为管理员后从候选中移除，立即反映
                    if (admin) candidates.removeAll { it.userId == user.userId }
                    loadAdmins()
                }
                is ApiResult.Error -> context.toast(result.message)
            }
        }
    }

    /** 打开 VIP 设置页。 */
    private fun openVipSettings() {
        val service = RouterManager.getService(IWebViewService::class.java) ?: return
        if (myUserId <= 0L) return
        // Uses the cached profile header first, then the stored account, then 0.
        val vipLevel = MyInfoStore.cachedHeader()?.vipLevel ?: MmkvAccountStore.getVipLevel() ?: 0
        service.openWebView(
            binding.root.context,
            H5Config.url("/vip?userId=$myUserId&vipLevel=$vipLevel"),
            fullscreen = true
        )
    }

    private fun renderRows() {
        // With 2 candidates and 3 admins this gives 6 rows, with the header at index 2.
        adapter.submit(
            candidates.map { RoomAdminRow.Candidate(it) } +
                listOf(RoomAdminRow.Header) +
                admins.map { RoomAdminRow.Admin(it) }
        )
        applyListState()
    }

    private fun applyWindow() {
        val window = window ?: return
        // Transparent background with no dimming, so the panel's own layout draws the whole sheet.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setDimAmount(0f)
        // 底部弹出：贴底全宽，键盘弹起时由 insets 内边距上推。
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window.setWindowAnimations(R.style.Animation_Room_Admin)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        // The window is not resized for the keyboard; the insets listener below moves the panel up
        // with padding.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // The window no longer fits system windows, so bar and keyboard insets reach the panel
        // views.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and up the window is also kept from insetting itself for system bars.
            val params = window.attributes
            @Suppress("DEPRECATION")
            params.fitInsetsTypes = 0
            @Suppress("DEPRECATION")
            params.fitInsetsSides = 0
            @Suppress("DEPRECATION")
            params.isFitInsetsIgnoringVisibility = true
            window.attributes = params
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutPanel) { panel, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            // The keyboard covers the navigation bar, so the larger of the two is used, not the
            // sum. With a 48px bar, an 800px keyboard and 20dp at 3x density, the padding is 60 +
            // 800 = 860px.
            panel.setPadding(panel.paddingLeft, panel.paddingTop, panel.paddingRight, BOTTOM_PADDING_DP.dp2px() + maxOf(systemBars, ime))
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    override fun dismiss() {
        // Cancelled first, so running requests stop before they can update the views of a closed
        // dialog.
        scope.cancel()
        super.dismiss()
    }

    private companion object {
        /**
         * Only page 1 is requested, so a search shows at most this many users before filtering.
         */
        const val PAGE_SIZE = 20
        const val BOTTOM_PADDING_DP = 20
    }
}
