/*
 * A bottom-anchored sheet for sharing the current room. A tab strip and a ViewPager2 hold one
 * paged user list per tab, a search box filters those lists by keyword, and two actions copy the
 * room link or pass it to the system share sheet. Paging state is kept in parallel lists indexed
 * by tab position (loadedPages, hasMore, rows) plus the requesting set. loadPage is the only path
 * that fetches from RoomShareRepository and feeds RoomSharePageAdapter. Tapping a user sends a
 * room invitation card over IM, and on SENT the sheet closes and opens that chat; work on the
 * shared scope stops on dismiss.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager2.widget.ViewPager2
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogRoomShareBinding
import com.fendavia.chat.databinding.ItemRoomShareTabBinding
import com.fendavia.core.R as CoreR
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.ext.copyToClipboard
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.findActivity
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.orDefault
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.core.h5.H5Config
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.im.ImChatClient
import com.fendavia.im.model.ChatMessage
import com.fendavia.message.util.ImChatNavigator
import com.fendavia.room.adapter.RoomSharePageAdapter
import com.fendavia.room.data.model.response.LabelResponse
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.room.data.repository.RoomShareRepository
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.RoomShareTabType
import com.fendavia.room.model.RoomShareUser
import com.fendavia.ui.widget.BaseDialog
import com.fendavia.ui.widget.tab.TabIndicatorUnderLineUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 房间分享面板：Tab 标签条 + ViewPager2(每 tab 一页用户列表) + 底部操作区。
 *
 * 底部操作区仅包含复制链接 / 其他两项按钮。
 */
class RoomShareDialog(context: Context) :
    BaseDialog<DialogRoomShareBinding>(context) {

    /**
     * All state below is unsynchronized and is only touched from coroutines on this main-thread
     * scope. SupervisorJob keeps one failed load or send from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** 固定 tab 顺序（最近联系 → 我的好友 → 我的关注 → 我的粉丝），tab 文案走字符串资源 + 多语言 */
    private data class ShareTab(val titleRes: Int, val type: RoomShareTabType)

    override val widthRatio: Float? = null

    /**
     * A tab's index in this list is the position used for loadedPages, hasMore, rows, tabBindings
     * and the adapter's pages.
     */
    private val tabs = listOf(
        ShareTab(CoreR.string.room_share_tab_recent, RoomShareTabType.RECENT),
        ShareTab(CoreR.string.room_share_tab_friends, RoomShareTabType.FRIENDS),
        ShareTab(CoreR.string.room_share_tab_following, RoomShareTabType.FOLLOWING),
        ShareTab(CoreR.string.room_share_tab_followers, RoomShareTabType.FOLLOWERS),
    )

    private val repository = RoomShareRepository()
    // ViewPager2 的分页 Adapter
    private lateinit var pageAdapter: RoomSharePageAdapter
    /**
     * Set only after a successful label fetch, so a failed fetch leaves it null and the next share
     * retries.
     */
    private var labelCache: List<LabelResponse>? = null //房间标签列表缓存

    /**
     * One binding per tab, in the same order as tabs, for renderTab to restyle.
     */
    private val tabBindings = mutableListOf<ItemRoomShareTabBinding>()
    /** 每个 tab 当前已加载的页码 / 是否还有下一页 */
    private val loadedPages = MutableList(tabs.size) { 0 }
    /**
     * Starts true and turns false after a short page or an error, which blocks further load-more
     * for that tab.
     */
    private val hasMore = MutableList(tabs.size) { true }
    /**
     * Positions of tabs with a request in flight, so each tab has at most one request at a time.
     */
    private val requesting = mutableSetOf<Int>()
    /**
     * Accumulated users per tab; the whole list is resubmitted to the adapter after every page.
     */
    private val rows = List(tabs.size) { mutableListOf<RoomShareUser>() }
    /**
     * Ids of users whose invitation is still being sent; cleared on SENT or FAILED.
     */
    private val sharingUserIds = mutableSetOf<Long>()
    private val indicator = TabIndicatorUnderLineUtils(true)
    /**
     * Trimmed keyword that results belong to; responses compare their captured keyword against it
     * to discard stale data.
     */
    private var keyword: String = ""

    override fun createBinding(inflater: LayoutInflater) = DialogRoomShareBinding.inflate(inflater)

    /**
     * Tabs must exist before initPager, since renderTab and the indicator use them. pageAdapter is
     * created in initPager, before any search action can reach applyKeyword.
     */
    override fun initView() {
        initTabs()
        initPager()
        initActions()
        applyWindow()
    }

    /** 逐个 inflate tab 项加入标签条，文案走字符串资源 + 多语言 */
    private fun initTabs() {
        val inflater = LayoutInflater.from(binding.root.context)
        val res = binding.root.context.resources
        tabs.forEach { tab ->
            val item = ItemRoomShareTabBinding.inflate(inflater, binding.layoutTab, false)
            item.root.text = res.getString(tab.titleRes)
            binding.layoutTab.addView(item.root)
            tabBindings.add(item)
        }
        // Highlights the first tab to match the pager's initial page.
        renderTab(0)
    }

    /** ViewPager2 + TabIndicator 插件。 */
    private fun initPager() {
        // The adapter calls back with a user to share, or with a page position when the list needs
        // its next page.
        pageAdapter = RoomSharePageAdapter(
            tabs.map { it.type },
            ::onUserShare,
            { pos -> loadPage(pos, append = true) }
        )
        binding.vpUser.adapter = pageAdapter
        binding.vpUser.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                renderTab(position)
                // For a tab that already has a page loaded, this returns without a request, so
                // switching back to it keeps its rows.
                loadPage(position, append = false)
            }
        })
        indicator.init(binding.layoutTab, binding.viewIndicator, binding.vpUser)
        // Explicit first load for tab 0; if onPageSelected also fires for 0, the extra call is
        // dropped by the requesting or loaded-page check.
        loadPage(0, append = false)
    }

    private fun initActions() {
        binding.actionCopyLink.ivIcon.setImageResource(R.drawable.ic_room_share_copy_link)
        binding.actionCopyLink.tvLabel.setText(CoreR.string.room_share_copy_link)
        binding.actionOther.ivIcon.setImageResource(R.drawable.ic_room_share_other)
        binding.actionOther.tvLabel.setText(CoreR.string.room_share_other)

        binding.ivBack.onClick { dismiss() }
        binding.ivSearch.onClick {
            // The icon acts as clear whenever the field has text, so typed text is only searched
            // through the IME search action. An empty field submits an empty keyword, which is a
            // no-op unless a search was active.
            if (binding.etSearch.text.isNullOrEmpty()) submitKeyword() else clearKeyword()
        }
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            submitKeyword()
            true
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                updateSearchIcon(s?.toString().orEmpty())
            }
        })
        // Syncs the icon with any text already in the field.
        updateSearchIcon(binding.etSearch.text?.toString().orEmpty())

        binding.actionCopyLink.root.onClick { copyLink() }
        binding.actionOther.root.onClick { shareBySystem() }
    }

    private fun updateSearchIcon(value: String) {
        binding.ivSearch.setImageResource(
            if (value.isEmpty()) R.drawable.ic_room_share_search else R.drawable.ic_room_share_clear
        )
    }

    private fun clearKeyword() {
        // setText fires afterTextChanged, which switches the icon back to search.
        binding.etSearch.setText("")
        applyKeyword("")
    }

    private fun submitKeyword() {
        applyKeyword(binding.etSearch.text?.toString().orEmpty())
        hideKeyboard()
    }

    private fun hideKeyboard() {
        val imm = binding.root.context.getSystemService(Context.INPUT_METHOD_SERVICE)
            as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
    }

    /**
     * Trimming makes " bob " equal to an active "bob", so nothing reloads. Otherwise all four tabs
     * are reset, and tabs other than the current one refetch when next selected because their
     * loadedPages is 0.
     */
    private fun applyKeyword(value: String) {
        val next = value.trim()
        if (next == keyword) return
        keyword = next
        repeat(tabs.size) { pos ->
            loadedPages[pos] = 0
            hasMore[pos] = true
            rows[pos].clear()
            pageAdapter.submit(pos, emptyList())
        }
        // Only the visible tab is fetched right away.
        loadPage(binding.vpUser.currentItem, append = false)
    }

    private fun loadPage(position: Int, append: Boolean) {
        if (position !in tabs.indices) return
        val tab = tabs[position]
        if (position in requesting) return
        if (append && !hasMore[position]) return
        // An initial load is allowed only while nothing is loaded, which is what stops reselection
        // from refetching.
        if (!append && loadedPages[position] > 0) return
        requesting.add(position)
        // Pages are 1-based; with two pages loaded, the next request is page 3.
        val page = loadedPages[position] + 1
        val isFirst = page == 1
        if (!append) setLoading(true)
        // Captured so the response can be matched against a keyword changed while the request was
        // in flight.
        val requestKeyword = keyword

        scope.launch {
            try {
                when (val result = repository.loadUsers(tab.type, page, PAGE_SIZE, requestKeyword)) {
                    is ApiResult.Success -> {
                        // The tab was reset by applyKeyword, so stale rows are dropped and
                        // loadedPages stays 0.
                        if (requestKeyword != keyword) return@launch
                        loadedPages[position] = page
                        // A full page of 20 keeps paging on; 13 items ends it. An exact multiple
                        // of 20 costs one more request that returns empty.
                        hasMore[position] = result.data.size >= PAGE_SIZE
                        if (append) rows[position].addAll(result.data) else {
                            rows[position].clear()
                            rows[position].addAll(result.data)
                        }
                        pageAdapter.submit(position, rows[position])
                        // Shown only when a search returns nothing on its first page.
                        if (isFirst && requestKeyword.isNotEmpty() && result.data.isEmpty()) {
                            toast(binding.root.context, CoreR.string.room_share_search_empty)
                        }
                    }
                    is ApiResult.Error -> {
                        if (requestKeyword != keyword) return@launch
                        hasMore[position] = false
                        if (isFirst) toast(binding.root.context, result.message)
                    }
                }
            } finally {
                // Runs on success, on error, on the stale early returns and on cancellation, so
                // the tab's slot is always freed.
                requesting.remove(position)
                setLoading(false)
                // If the keyword changed mid-request, applyKeyword's loadPage for this tab was
                // rejected by the requesting check. For example, searching "a" while tab 0's first
                // page loads leaves loadedPages[0] at 0, so tab 0 is fetched again here with "a".
                if (requestKeyword != keyword && loadedPages[position] == 0) {
                    loadPage(position, append = false)
                }
            }
        }
    }

    private fun setLoading(show: Boolean) {
        // Skipped once the dialog is no longer showing.
        if (!isShowing) return
        binding.progressLoading.visibleOrGone(show)
    }

    private fun renderTab(position: Int) {
        val context = binding.root.context
        val activeColor = ContextCompat.getColor(context, R.color.color_7C3CFF)
        val normalColor = ContextCompat.getColor(context, R.color.color_666666)
        // The selected tab gets the accent color and bold type; all others get gray and regular
        // type.
        tabBindings.forEachIndexed { pos, item ->
            item.root.setTextColor(if (pos == position) activeColor else normalColor)
            item.root.updateTypeFace(isBold = pos == position)
        }
    }

    /** 复制房间链接到剪贴板 */
    private fun copyLink() {
        val context = binding.root.context
        val url = shareUrl()
        if (url == null) {
            toast(context, CoreR.string.room_share_room_not_ready)
            return
        }
        // The success toast depends on the copy result, but the sheet closes either way.
        if (url.copyToClipboard(CLIP_LABEL)) {
            toast(context, CoreR.string.room_share_copied)
        }
        dismiss()
    }

    /** 系统原生分享 sheet */
    private fun shareBySystem() {
        val context = binding.root.context
        val url = shareUrl()
        if (url == null) {
            toast(context, CoreR.string.room_share_room_not_ready)
            return
        }
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
        }
        // A failure to start the chooser shows a toast instead of throwing; the sheet still
        // closes.
        runCatching { context.startActivity(Intent.createChooser(intent, null)) }
            .onFailure { toast(context, CoreR.string.room_share_no_app) }
        dismiss()
    }

    private fun shareUrl(): String? {
        val roomId = CurrentRoomManager.roomId
        // A room id of 0 counts as no current room, and both link actions then show the not-ready
        // toast.
        if (roomId == 0L) return null
        val shareUid = MmkvAccountStore.userId.orDefault()
        // appendQueryParameter encodes each value, so room names with spaces or symbols stay
        // intact in the link.
        return Uri.parse(H5Config.url("/shareRoom")).buildUpon()
            .appendQueryParameter("roomId", roomId.toString())
            .appendQueryParameter("roomName", CurrentRoomManager.roomTitle.orDefault())
            .appendQueryParameter("roomPic", CurrentRoomManager.roomAvatar.orDefault())
            .appendQueryParameter("uid", shareUid.toString())
            .build()
            .toString()
    }

    /**
     * 分享给列表中的用户：组装房间邀请卡片，通过 IM 发送给目标用户；发送成功后跳转到该会话。
     */
    internal fun onUserShare(user: RoomShareUser) {
        val context = binding.root.context
        val roomId = CurrentRoomManager.roomId
        if (roomId == 0L) {
            toast(context, CoreR.string.room_share_room_not_ready)
            return
        }
        // Guards only repeat taps on the same user; different users can be sent invitations at the
        // same time.
        if (user.userId in sharingUserIds) return

        sharingUserIds.add(user.userId)
        scope.launch {
            // 房间标签图片：通过标签列表匹配获取
            val label = resolveRoomLabel()
            val payload = ChatMessage.RoomInvitationCard(
                roomId,
                CurrentRoomManager.hostUserId,
                CurrentRoomManager.hostNickname.orEmpty(),
                CurrentRoomManager.roomCover ?: CurrentRoomManager.roomAvatar,
                label?.image?.takeIf { it.isNotBlank() },
                CurrentRoomManager.needPassword,
            )
            ImChatClient.sendRoomInvitation(
                user.userId.toString(),
                payload,
            ) { _, msg ->
                scope.launch {
                    when (msg.status) {
                        ChatMessage.Status.SENDING -> Unit
                        ChatMessage.Status.SENT -> onRoomInvitationSent(user)
                        ChatMessage.Status.FAILED -> {
                            toast(context, CoreR.string.room_share_send_failed)
                            // Removing the id lets the user try again.
                            sharingUserIds.remove(user.userId)
                        }
                    }
                }
            }
        }
    }

    /** 卡片发送成功后的本地收口：释放防并发集合 + 关闭分享面板 + 跳转到与该用户的 C2C 会话。 */
    internal fun onRoomInvitationSent(user: RoomShareUser) {
        // 优先使用 Activity 作为跳转 context
        val activityContext: Context = context.findActivity() ?: context
        // Released before dismiss, which cancels the scope; navigation runs afterwards with an
        // Activity context when one is found.
        sharingUserIds.remove(user.userId)
        dismiss()
        ImChatNavigator.openC2C(activityContext, user.userId.toString(), user.nickname, user.avatar)
    }

    /**
     * 解析当前房间绑定的标签资源，用于分享卡片上的标签图片。
     * 分享时异步拉一次标签列表做匹配（首次拉回后缓存，重复分享不再请求）。
     * 匹配顺序：roomLabelId 优先 → title 兜底。
     */
    private suspend fun resolveRoomLabel(): LabelResponse? {
        val roomLabelId = CurrentRoomManager.roomLabelId
        val roomLabelTitle = CurrentRoomManager.roomLabelTitle?.takeIf { it.isNotBlank() }
        // With neither an id nor a non-blank title, no request is made and the card carries no
        // label image.
        if (roomLabelId == null && roomLabelTitle == null) return null
        val labels = labelCache ?: when (val res = RoomRepository().labelList()) {
            is ApiResult.Success -> {
                labelCache = res.data
                res.data
            }
            is ApiResult.Error -> {
                LogUtils.w(
                    "分享面板拉标签列表失败 code=${res.code} msg=${res.message}",
                    TAG_IM,
                )
                // On error the card is still sent, just without a label image.
                return null
            }
        }
        // The id match wins; if id 5 is not in the list, a label titled like the room's label,
        // e.g. "Music", is used instead.
        return labels.firstOrNull { it.id == roomLabelId }
            ?: roomLabelTitle?.let { t -> labels.firstOrNull { it.title == t } }
    }

    private fun applyWindow() {
        val win = window ?: return
        // Transparent, undimmed, full-width window at the bottom that draws edge to edge; the
        // panel pads itself for the navigation bar.
        win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        win.setDimAmount(0f)
        win.setGravity(Gravity.BOTTOM)
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        win.setWindowAnimations(R.style.Animation_Room_Share)
        win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        // The keyboard neither resizes nor pans the window when the search field has focus.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        WindowCompat.setDecorFitsSystemWindows(win, false)
        // On API 30+, the window is not inset by any system bars, so the insets reach the panel's
        // listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            win.attributes = win.attributes.apply {
                fitInsetsTypes = 0
                fitInsetsSides = 0
                isFitInsetsIgnoringVisibility = true
            }
        }
        // 按"导航栏高度 + dp2px(20)"手动补 paddingBottom，其余三边保留 view 当前的 padding。
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutPanel) { v, insets ->
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // For example, a 48px navigation bar gives a bottom padding of 48px plus 20dp in
            // pixels.
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, navBottom + BOTTOM_PADDING_DP.dp2px())
            insets
        }
    }

    override fun dismiss() {
        // Cancelled first so pending loads and sends do not update views or navigate after the
        // sheet closes.
        scope.cancel()
        super.dismiss()
    }

    private companion object {
        const val BOTTOM_PADDING_DP = 20
        const val CLIP_LABEL = "roomShare"
        /**
         * Used both as the request size and as the threshold that decides hasMore.
         */
        const val PAGE_SIZE = 20
        const val TAG_IM = "TencentIM"
    }
}
