/*
 * Runs the room screen. It reads the room id, password and title from the launching Intent, enters
 * through RoomViewModel, CurrentRoomManager and the IM service, and renders seats, messages,
 * assets and dialogs. observeData launches one coroutine per data stream while the activity is at
 * least STARTED; most streams are handed to collector helpers that call back into the internal on*
 * and render* methods here. It also subscribes to seat-related MyEvent pushes. Seat state passes
 * through seatController: pushes and view-model results go in, and onSeatStateChanged redraws the
 * seat grid and tells the view model which RTC push or mute step to take. exitRoom tears down the
 * foreground service, the IM group, the seat state, the play inducement and RTC before finishing,
 * whereas doMinimize finishes while the room stays connected.
 */
package com.fendavia.room.activity

import android.content.Intent
import android.graphics.Bitmap
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fendavia.chat.R
import com.fendavia.chat.databinding.ActivityRoomBinding
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.base.BaseActivity
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.event.MyEvent
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.config.SystemConfigManager
import com.fendavia.main.miniroom.MiniRoomSystemOverlay
import com.fendavia.network.model.PageResult
import com.fendavia.room.data.model.response.ChatRoomDetailResponse
import com.fendavia.room.data.model.response.ChatRoomMemberResponse
import com.fendavia.room.dialog.RoomAdminDialog
import com.fendavia.room.dialog.RoomEffectSettingsDialog
import com.fendavia.room.dialog.RoomLuckyBagDialog
import com.fendavia.room.dialog.RoomMicQueueDialog
import com.fendavia.room.dialog.RoomMoreMenuSheet
import com.fendavia.room.dialog.RoomMusicPlaylistDialog
import com.fendavia.room.dialog.PlaylistDialog
import com.fendavia.core.webview.MiniWebViewFloatingManager
import com.fendavia.core.webview.WebViewDialog
import com.fendavia.core.h5.H5Config
import com.fendavia.core.h5.H5Routes
import com.fendavia.router.path.RouterPaths
import com.fendavia.core.webview.WebViewCapabilitiesRegistry
import com.fendavia.room.widget.PlayMiniIcon
import com.fendavia.room.dialog.RoomOnlineUsersDialog
import com.fendavia.room.dialog.RoomSeatInviteDialog
import com.fendavia.room.dialog.RoomSeatInviteTipDialog
import com.fendavia.room.dialog.RoomNoticeDialog
import com.fendavia.room.dialog.RoomPasswordDialog
import com.fendavia.room.dialog.RoomSeatMenuSheet
import com.fendavia.room.adapter.RoomMsgAdapter
import com.fendavia.room.controller.RoomFollowGuideController
import com.fendavia.room.controller.RoomGuideDisplayQueue
import com.fendavia.room.dialog.RoomImConversationDialog
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.GiftMsgReceiver
import com.fendavia.room.model.PlaylistItem
import com.fendavia.room.model.RoomAdminSetPush
import com.fendavia.room.model.RoomAssetType
import com.fendavia.room.model.RoomBulletScreenPush
import com.fendavia.room.model.RoomCarPush
import com.fendavia.room.model.RoomConnectStage
import com.fendavia.room.model.RoomCrownSeatCountPush
import com.fendavia.room.model.RoomFollowPush
import com.fendavia.room.model.RoomGameWinPush
import com.fendavia.room.model.RoomGiftPush
import com.fendavia.room.model.RoomMicStatusPush
import com.fendavia.room.model.RoomMsgBean
import com.fendavia.room.model.RoomMsgBuilder
import com.fendavia.room.model.RoomMsgFilterTab
import com.fendavia.room.model.RoomMoreEntry
import com.fendavia.room.model.RoomOnlineUser
import com.fendavia.room.model.RoomSeatApplyPush
import com.fendavia.room.model.RoomSeatChangePush
import com.fendavia.room.model.RoomSeatInvitePush
import com.fendavia.room.model.RoomSeatController
import com.fendavia.room.model.RoomSeatLayoutPush
import com.fendavia.room.model.RoomSeatLockPush
import com.fendavia.room.model.RoomSilencePush
import com.fendavia.room.model.RoomVipEntryPush
import com.fendavia.room.service.RoomForegroundService
import com.fendavia.room.viewmodel.RoomViewModel
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService
import com.fendavia.router.service.IRoomService
import com.fendavia.rtc.RtcSignalLevel
import com.fendavia.ui.widget.ConfirmDialog
import kotlinx.coroutines.launch
import com.fendavia.core.R as CoreR

/**
 * 房间页：进房（详情、IM 房间群、声网），麦位、消息列表与房间推送的展示，退房。
 *
 * Data collection lives in the split-off collectors beside this class (`Collect*`,
 * `*Collector`, `*Observer`); this class owns the views and what each push does to them.
 */
class RoomActivity : BaseActivity<ActivityRoomBinding>() {

    internal val viewModel: RoomViewModel by viewModels()

    /** 房间 id，来自启动 Intent。 */
    internal var roomId: Long = 0L

    /** 进房密码；密码错误后由密码弹窗改写再重进。 */
    internal var roomPassword: String = ""

    /** 最近一次渲染的房间详情，同一实例不重复渲染。 */
    internal var renderedDetail: ChatRoomDetailResponse? = null

    internal var passwordDialog: RoomPasswordDialog? = null
    /**
     * Not null while the enter-retry dialog is up. showEnterRetryDialog checks isShowing so that a
     * second dialog never stacks on the first, and both buttons clear the field.
     */
    internal var enterRetryDialog: ConfirmDialog? = null
    /**
     * At most one exists at a time. renderConnectRetryDialog always dismisses the previous dialog
     * before showing one for the new stage, or none.
     */
    private var connectRetryDialog: ConfirmDialog? = null
    /**
     * Holds the room id whose notice dialog has already been shown, with 0 meaning none yet. A
     * roomId of 0 or less finishes the page in enterRoom, so the first real room always differs
     * from 0.
     */
    private var noticeShownForRoom = 0L
    /** The gift panel while it is open (see RoomActivityGiftPanel). */
    internal var giftDialog: com.fendavia.room.dialog.GiftDialog? = null
    /** Shows the room's guides one at a time (follow, first recharge, play). */
    internal val guideDisplayQueue by lazy {
        // One guide at a time on this page; a guide waits while the page is not in front.
        RoomGuideDisplayQueue(lifecycleScope) {
            // The queue evaluates this check. minimizing becomes true in doMinimize just before
            // finish, so no guide starts while the page is closing into the mini ball.
            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && !isFinishing && !minimizing
        }
    }
    /** The follow-the-owner guide of this page (see RoomActivityFollowGuide). */
    internal var followGuideController: RoomFollowGuideController? = null
    /** The first-recharge prompt and its reward dialog while shown (see FirstRechargeObserver). */
    internal var firstRechargeDialog: com.fendavia.room.firstrecharge.FirstRechargeDialog? = null
    internal var firstRechargeRewardDialog: ConfirmDialog? = null
    /** Last logged display blockers, so the same list is not logged every poll. */
    internal var lastFirstRechargeDisplayBlockers: String? = null

    /**
     * Every message line passes through this adapter: appended lines, expiring enter lines and the
     * filter tabs.
     */
    private val msgAdapter = RoomMsgAdapter()
    /**
     * Read from the account store on every access, not cached.
     */
    internal val myUserId: Long get() = MmkvAccountStore.userId

    /** 麦位状态：推送与接口结果都先进控制器，再由 [onSeatStateChanged] 刷新麦位和推流。 */
    internal val seatController by lazy {
        // Lazy, so it is created on first use with the user id at that moment. Its callback runs
        // for each state change and may carry an RTC action.
        RoomSeatController(myUserId) { state, action -> onSeatStateChanged(state, action) }
    }

    override fun createBinding() = ActivityRoomBinding.inflate(layoutInflater)

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun initView() {
        // A missing extra gives 0, which makes enterRoom finish the page.
        roomId = intent.getLongExtra("extra_room_id", 0L)
        roomPassword = intent.getStringExtra("extra_room_pwd").orEmpty()
        // The title from the Intent shows until renderRoomDetail writes the detail's title over
        // it.
        intent.getStringExtra("extra_room_title")?.let { binding.tvRoomTitle.text = it }
        binding.root.viewTreeObserver.addOnDrawListener(FirstDrawListener(binding.layoutRoot))

        binding.rvMsg.layoutManager = LinearLayoutManager(this)
        binding.rvMsg.adapter = msgAdapter
        // Lines reach the list in batches, so the list follows the newest line once a batch is in.
        msgAdapter.onBatchCommitted = { binding.rvMsg.scrollToPosition(msgAdapter.lastPosition()) }
        // Tapping a user in a message line opens a card for a RoomOnlineUser built from that
        // line's id, nickname (empty if null) and avatar.
        msgAdapter.onMsgUserClick = { userId, nickname, avatar ->
            openUserCard(RoomOnlineUser(userId, nickname.orEmpty(), avatar))
        }

        binding.rvMic.setMyUserId(myUserId)
        // A tap on an empty seat goes through requestSeat, which chooses between applying for the
        // seat and taking it.
        binding.rvMic.setOnEmptySeatClick { position -> requestSeat(position) }
        binding.rvMic.setOnSeatUserClick { seat, position -> openUserCard(seat, position) }
        // seatLocked is true only when seatLock is exactly true, so null counts as unlocked. Join
        // takes the seat directly, without the apply check in requestSeat, and invite passes the
        // user ids already on a seat.
        binding.rvMic.setOnSeatMenuClick { seat, position ->
            RoomSeatMenuSheet(
                context = this,
                seatLocked = seat.seatLock == true,
                onJoinClick = { viewModel.takeSeat(position) },
                onInviteClick = { RoomSeatInviteDialog(this, position, onMicUserIds()).showSafely() },
                onLockClick = { locked -> viewModel.lockSeat(position, locked) },
            ).showSafely()
        }

        binding.ivExitRoom.onClick { exitRoom() }
        // The play list hands the chosen game back to the room, which opens its floating page.
        binding.ivPlay.onClick { PlaylistDialog(this) { openPlayWeb(it) }.showSafely() }
        binding.ivRoomMini.onClick { doMinimize() }
        binding.ivMenuMore.onClick {
            // isHostOnMic is a lambda, so the sheet reads the current seat state whenever it asks
            // rather than a value fixed when it opened.
            RoomMoreMenuSheet(
                context = this,
                isHostOnMic = { seatController.state.seats.any { it.userId == CurrentRoomManager.hostUserId } },
                onEntryClick = { entry, switchOn -> onMoreEntry(entry, switchOn) },
            ).showSafely()
        }
        // Managers review the seat apply queue from the seat entry.
        binding.ivMenuSeat.onClick {
            // Non-managers get no response to the tap. Managers clear the red dot that seat apply
            // pushes light.
            if (CurrentRoomManager.canManageSeat) {
                binding.viewSeatRedDot.visibility = android.view.View.GONE
                RoomMicQueueDialog(this).show()
            }
        }
        binding.layoutOnlineUser.onClick { RoomOnlineUsersDialog(this) { openUserCard(it) }.showSafely() }
        binding.ivMenuGift.onClick { openGiftDialog() }
        binding.viewAssetBanner.setup(this, openAssetPageAction())
        binding.ivFollow.onClick { followRoomOwner() }
        binding.ivMenuIM.onClick { RoomImConversationDialog().show(supportFragmentManager) }
        // Sends the opposite of the controller's current mute state. The icon changes once
        // micMuted confirms the new state into the controller.
        binding.ivMenuMic.onClick { viewModel.updateMicStatus(!seatController.state.isMuted) }
        binding.viewChatInput.onClick { openMessageSheet() }
        // Message filter tabs: everything, chat lines only, room events only.
        binding.viewMsgTabAll.onClick { msgAdapter.setFilterTab(RoomMsgFilterTab.ALL) }
        binding.viewMsgTabChat.onClick { msgAdapter.setFilterTab(RoomMsgFilterTab.CHAT) }
        binding.viewMsgTabRoom.onClick { msgAdapter.setFilterTab(RoomMsgFilterTab.ROOM) }
    }

    override fun observeData() {
        lifecycleScope.launch {
            // Every coroutine launched here is cancelled when the activity drops below STARTED and
            // launched again when it returns.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { CollectRoomDetail(this@RoomActivity)() }
                launch { CollectConnectRetryStage(this@RoomActivity)() }
                launch { CollectRoomPlay(this@RoomActivity)() }
                // autoOpenPlay values are handled by PlayWebCollector.
                launch { viewModel.autoOpenPlay.collect(PlayWebCollector(this@RoomActivity)) }
                launch { CollectGameWinPushes(this@RoomActivity)() }
                launch { CollectSilencePushes(this@RoomActivity)() }
                launch { CollectVipEntryPushes(this@RoomActivity)() }
                launch { collectGiftPushes() }
                launch { observeLuckyBagEntrance() }
                launch { observeFirstRecharge() }
                launch { observeFirstRechargeReward() }
                launch { observeFirstRechargeTracking() }
                launch { collectCrownSeatCountPushes() }
                launch { collectMicHeatEdited() }
                launch { collectRtcSignal() }
                launch { collectSeatApplySent() }
                launch { collectSeatLockChanged() }
                launch { observeErrorMessages() }
                launch { observeRoomPasswordWrong() }
                launch { observeAdminSetPushes(this@RoomActivity) }
                launch { observeAudioVolumes(this@RoomActivity) }
                launch { observeBulletScreenPushes(this@RoomActivity) }
                launch { observeCarPushes(this@RoomActivity) }
                launch { observeFollowPushes(this@RoomActivity) }
                launch { observeKickedOut(this@RoomActivity) }
                launch { observeFollowGuide() }
                launch { CollectMessageUnread(this@RoomActivity)() }
                launch { viewModel.onlineMembers.collect(OnlineMembersCollector(this@RoomActivity)) }
                launch { observeMemberEnters(this@RoomActivity) }
                launch { collectPlayBetUpdates() }
                launch { observeActivityBanners() }
                launch {
                    viewModel.micSeatTaken.collect {
                        seatController.confirmSeatTaken(it)
                        // A taken seat (tap, invitation, crown) starts with the mic the config gives it.
                        if (SystemConfigManager.micDefaultMuted(it)) viewModel.updateMicStatus(true)
                    }
                }
                // A confirmed mute result goes into the controller, whose callback then updates
                // the mic button.
                launch { viewModel.micMuted.collect { seatController.confirmMyMute(it) } }
                // A forced exit shows its message, then runs the full exitRoom teardown.
                launch { viewModel.roomForcedExit.collect { toast(it); exitRoom() } }
                launch { viewModel.roomEnterRetry.collect { showEnterRetryDialog(it) } }
            }
        }
        // Seat pushes reach the page as events posted by the view model's IM dispatcher.
        MyEvent.observe(RoomSeatChangePush.EVENT_KEY, lifecycleToken) { value ->
            (value as? RoomSeatChangePush)?.let { seatController.applySeatSnapshot(it) }
        }
        // Layout pushes replace the seat list through applyLayout. This subscription and the other
        // MyEvent ones are registered once here, outside the repeatOnLifecycle block.
        MyEvent.observe(RoomSeatLayoutPush.EVENT_KEY, lifecycleToken) { value ->
            (value as? RoomSeatLayoutPush)?.let { seatController.applyLayout(it.seatList) }
        }
        // Lock pushes take the same path, applySeatLock, as the local lock result.
        MyEvent.observe(RoomSeatLockPush.EVENT_KEY, lifecycleToken) { value ->
            (value as? RoomSeatLockPush)?.let { applySeatLock(it.seatNo, it.locked) }
        }
        // A push of any other type is ignored. Accepting the tip confirms the invitation with the
        // push's record id and seat number.
        MyEvent.observe(RoomSeatInvitePush.EVENT_KEY, lifecycleToken) { value ->
            val push = value as? RoomSeatInvitePush ?: return@observe
            RoomSeatInviteTipDialog(this, push.nickname) {
                viewModel.confirmSeatInvite(push.recordId, push.seatNo)
            }.show()
        }
        // The push value is not read: any apply push lights the red dot, but only for users who
        // can manage seats.
        MyEvent.observe(RoomSeatApplyPush.EVENT_KEY, lifecycleToken) {
            if (CurrentRoomManager.canManageSeat) binding.viewSeatRedDot.visibility = android.view.View.VISIBLE
        }
        // The mic state is updated only when the push carries a user id.
        MyEvent.observe(RoomMicStatusPush.EVENT_KEY, lifecycleToken) { value ->
            val push = value as? RoomMicStatusPush ?: return@observe
            push.userId?.let { seatController.updateUserMic(it, push.micStatus) }
        }
        // An edit saved in room settings; the detail collector shows it once the page is back.
        MyEvent.observe("room_detail_edited", lifecycleToken) { value ->
            (value as? ChatRoomDetailResponse)?.let { viewModel.showEditedDetail(it) }
        }
    }

    /**
     * startFollowGuide runs after enterRoom even when enterRoom has just called finish because the
     * id is missing.
     */
    override fun initData() {
        enterRoom()
        startFollowGuide()
    }

    /** The follow guide may show while the page is in front and the owner is not followed yet. */
    internal fun canShowFollowGuide(): Boolean =
        lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && renderedDetail?.follow != true

    /** 进房：记当前房间，拉详情并连声网，加入 IM 房间群，开前台通知。 */
    internal fun enterRoom() {
        // A missing or non-positive room id finishes the page without entering.
        if (roomId <= 0L) {
            finish()
            return
        }
        LogUtils.i("进房 roomId=$roomId", TAG)
        // The room manager is told first. The view model then enters with the current password,
        // which the password dialog may have replaced before a retry.
        CurrentRoomManager.enter(roomId)
        viewModel.enterRoom(roomId, roomPassword)
        viewModel.loadActivityBanners()
        // The IM group is joined only if a message service is registered.
        RouterManager.getService(IMessageService::class.java)?.joinRoomGroup(roomId)
    }

    /** 退房：本地断开声网与 IM 房间群，停前台通知，关闭页面。没有后端退房接口。 */
    internal fun exitRoom() {
        // Prefers the manager's room id when it is positive, and otherwise uses this page's. For
        // example, manager 0 and roomId 42 leave room 42.
        val leaving = CurrentRoomManager.roomId.takeIf { it > 0L } ?: roomId
        RoomForegroundService.stop(this)
        RouterManager.getService(IMessageService::class.java)?.quitRoomGroup(leaving)
        // seatController and playInducement are lazy, so these calls create them if nothing has
        // used them yet.
        seatController.reset()
        playInducement.stop("退房")
        viewModel.disconnect()
        finish()
    }

    internal fun renderRoomDetail(detail: ChatRoomDetailResponse) {
        binding.tvRoomTitle.text = detail.roomTitle.orEmpty()
        // Shows the detail's room id, or the Intent's id when the detail has none.
        binding.tvHostUserId.text = (detail.roomId ?: roomId).toString()
        // The cover is preferred, and the avatar is used when there is no cover.
        binding.ivRoomAvatar.setUrl(detail.roomCover ?: detail.avatar)
        // The follow button is hidden for the user's own room or when the owner is already
        // followed; a null follow shows it.
        binding.ivFollow.visibility = if (CurrentRoomManager.isMyRoom || detail.follow == true) {
            android.view.View.GONE
        } else {
            android.view.View.VISIBLE
        }
        binding.rvMic.setHostUserId(CurrentRoomManager.hostUserId)
        binding.rvMic.setRoomOwner(CurrentRoomManager.isMyRoom)
        binding.rvMic.setCanManageSeat(CurrentRoomManager.canManageSeat)
        // Zero crown seats when the detail has no count.
        binding.rvMic.setCrownSeatCount(detail.crownSeatCount ?: 0)
        binding.viewCrownLevel.bind(detail.crownLevel, detail.crownNextProgress)
        // A null seat list restores as empty, and seatCount is passed on as given.
        seatController.restoreFromDetail(detail.seats.orEmpty(), detail.seatCount)
        showRoomTheme(detail.theme)
        detail.roomCoin?.let { binding.viewAssetBanner.updateBalance(RoomAssetType.COIN, it) }
        // playInducement.start and the foreground service start run on every detail render, not
        // just the first.
        playInducement.start()
        RoomForegroundService.start(this, roomId, detail.roomTitle)
        // The welcome line is appended each time a detail renders, whenever it is not blank.
        CurrentRoomManager.systemWelcome.takeIf { it.isNotBlank() }?.let {
            appendMsg(RoomMsgBuilder.system(this, it))
        }
        CurrentRoomManager.notice.takeIf { it.isNotBlank() }?.let { notice ->
            appendMsg(RoomMsgBuilder.notice(this, notice))
            // The notice dialog shows once per room entered, not on every detail refresh.
            if (noticeShownForRoom != roomId) {
                noticeShownForRoom = roomId
                RoomNoticeDialog(this, notice).showSafely()
            }
        }
    }

    /**
     * The panel a guidance entry (check-in's "Send a gift" / "Play now") asked for: the gift panel
     * on that gift, or that game. The Intent's extras are taken once, so a later detail does not
     * open them again.
     */
    internal fun consumeAutoPanel() {
        // Missing extras read as 0. They are removed right after being read, so a second call sees
        // 0 and opens nothing.
        val giftId = intent.getLongExtra("extra_room_auto_gift_id", 0L)
        val playId = intent.getLongExtra("extra_room_auto_play_id", 0L)
        intent.removeExtra("extra_room_auto_gift_id")
        intent.removeExtra("extra_room_auto_play_id")
        if (giftId > 0L) openGiftDialog(giftId)
        if (playId > 0L) viewModel.openGuidancePlay(playId)
    }

    internal fun onSeatStateChanged(state: RoomSeatController.State, action: RoomSeatController.RtcAction?) {
        binding.rvMic.submit(state.seatCount, state.seats)
        // The mic button shows only while the user is on a seat. Selected means the mic is open.
        binding.ivMenuMic.visibility = if (state.isOnMic) android.view.View.VISIBLE else android.view.View.GONE
        binding.ivMenuMic.isSelected = !state.isMuted
        // A null action means the seat view changed without any RTC step.
        when (action) {
            RoomSeatController.RtcAction.START_PUSH -> viewModel.startPushMic()
            RoomSeatController.RtcAction.STOP_PUSH -> viewModel.stopPushMic()
            RoomSeatController.RtcAction.MUTE -> viewModel.muteMic(true)
            RoomSeatController.RtcAction.UNMUTE -> viewModel.muteMic(false)
            null -> Unit
        }
    }

    internal fun applySeatLock(seatNo: Int, locked: Boolean) {
        seatController.setSeatLocked(seatNo, locked)
    }

    internal fun applyEditedHeat(enabled: Boolean) {
        binding.rvMic.setShowCharm(enabled)
    }

    internal fun appendMsg(msg: RoomMsgBean) {
        msgAdapter.append(msg)
    }

    /** 进场消息停留一段时间后移除，避免刷屏。 */
    internal fun scheduleEnterExpire(msg: RoomMsgBean) {
        // Removal goes by the message object, not its position, so it still finds the line after
        // newer lines have been added; the delay is ENTER_MSG_EXPIRE_MS.
        binding.rvMsg.postDelayed({ msgAdapter.remove(msg) }, ENTER_MSG_EXPIRE_MS)
    }

    /**
     * The total feeds the count. The first three members in the list fill the avatar slots, and
     * empty slots are hidden; with two members, the third avatar is GONE.
     */
    internal fun renderOnlineMembers(result: PageResult<ChatRoomMemberResponse>) {
        binding.tvOnlineUser.text = result.total.toString()
        val avatars = listOf(binding.ivMemberAvatar1, binding.ivMemberAvatar2, binding.ivMemberAvatar3)
        avatars.forEachIndexed { index, view ->
            val member = result.list?.getOrNull(index)
            view.visibility = if (member == null) android.view.View.GONE else android.view.View.VISIBLE
            member?.let { view.setUrl(it.avatar) }
        }
    }

    /** Opens [play]'s page in the floating mini-game window, bound to this room. */
    internal fun openPlayWeb(play: PlaylistItem?) {
        // A null play opens nothing.
        play ?: return
        MiniWebViewFloatingManager.show(this, play.url, play.protocol, play.resolution, PlayMiniIcon.provider(play.icon), roomId)
    }

    internal fun renderPlayEntryIcon(play: PlaylistItem?) {
        binding.layoutPlayEntry.visibility = if (play == null) android.view.View.GONE else android.view.View.VISIBLE
    }

    /**
     * Any level other than green or yellow shows the red icon.
     */
    internal fun renderRtcSignal(level: RtcSignalLevel) {
        binding.ivSignal.setImageResource(
            when (level) {
                RtcSignalLevel.GREEN -> R.drawable.ic_signal_green
                RtcSignalLevel.YELLOW -> R.drawable.ic_signal_yellow
                else -> R.drawable.ic_signal_red
            }
        )
    }

    /**
     * The old dialog is always dismissed first, so a null stage simply clears it. No new dialog is
     * shown once the page is finishing.
     */
    internal fun renderConnectRetryDialog(stage: RoomConnectStage?) {
        connectRetryDialog?.dismissSafely()
        connectRetryDialog = null
        if (stage == null || isFinishing) return
        val message = when (stage) {
            RoomConnectStage.RTC -> getString(CoreR.string.room_rtc_connect_failed)
            RoomConnectStage.IM -> getString(CoreR.string.room_im_join_failed)
        }
        // The dialog cannot be cancelled or dismissed by an outside tap, so the user must choose
        // exit or retry.
        connectRetryDialog = ConfirmDialog(
            context = this,
            message = message,
            cancelText = getString(CoreR.string.room_exit_exit),
            confirmText = getString(CoreR.string.room_connect_retry),
            onCancel = { exitRoom() },
            onConfirm = { viewModel.retryRoomConnect() },
            cancelable = false,
            canceledOnTouchOutside = false,
        ).also { it.showSafely() }
    }

    private fun showEnterRetryDialog(message: String) {
        // Returns when the page is finishing or destroyed, and also while a retry dialog is
        // already showing, so only one appears.
        if (isFinishing || isDestroyed) return
        if (enterRetryDialog?.isShowing == true) return
        // A blank message falls back to the generic enter-failed text. Retry runs enterRoom again
        // unless the page is finishing.
        enterRetryDialog = ConfirmDialog(
            context = this,
            message = message.ifBlank { getString(CoreR.string.room_enter_failed) },
            cancelText = getString(CoreR.string.room_exit_exit),
            confirmText = getString(CoreR.string.room_enter_retry),
            onCancel = {
                enterRetryDialog = null
                exitRoom()
            },
            onConfirm = {
                enterRetryDialog = null
                if (!isFinishing) enterRoom()
            },
            cancelable = false,
            canceledOnTouchOutside = false,
        ).also { it.showSafely() }
    }

    internal fun onGiftPush(push: RoomGiftPush) {
        // A push without the nested gift message does nothing.
        val message = push.giftGiveRespVO?.giftGiveMessage ?: return
        val sender = message.userInfo
        val receivers = message.anchorInfos.orEmpty().map {
            GiftMsgReceiver(nickname = it.nickname.orEmpty(), isFemale = it.isFemale(), userId = it.id)
        }
        // The count defaults to 1, and the icon uses the gift's image, falling back to its icon.
        appendMsg(
            RoomMsgBuilder.gift(
                sender = sender?.nickname.orEmpty(),
                senderIsFemale = sender?.isFemale() ?: false,
                receivers = receivers,
                giftIconUrl = message.gift?.image ?: message.gift?.icon,
                count = message.giftCount ?: 1,
                senderId = sender?.id,
                senderAvatarUrl = sender?.avatar,
            )
        )
        playGiftEffect(message.gift)
        showGiftOverlays(push, message)
        // The coin balance is updated only when the push carries one.
        push.roomCoin?.let { binding.viewAssetBanner.updateBalance(RoomAssetType.COIN, it) }
        // A lucky gift that won shows its result line too.
        RoomMsgBuilder.luckyGift(message, message.giftCount ?: 1, message.giftPrize?.prizeAmount ?: 0L)?.let { appendMsg(it) }
        // Entries without a user id are dropped, and null coins become 0. For example, [(7, null),
        // (null, 5)] becomes {7: 0}. With duplicate ids, toMap keeps the last entry.
        push.userReceivedCoinsDTOS?.let { list ->
            seatController.applyReceivedCoins(
                list.mapNotNull { c -> c.userId?.let { id -> id to (c.receivedCoins ?: 0L) } }.toMap()
            )
        }
    }

    /** A room play bet push carries the room's play total, shown on the asset banner's play page. */
    internal fun onPlayBetPush(playBet: Long) {
        binding.viewAssetBanner.updateBalance(RoomAssetType.PLAY, playBet)
    }

    /** Asset banner tap: the room's coins come from gifts, its play total from the plays. */
    internal fun openAssetPage(type: RoomAssetType) {
        when (type) {
            RoomAssetType.COIN -> openGiftDialog()
            RoomAssetType.PLAY -> PlaylistDialog(this) { openPlayWeb(it) }.showSafely()
            // The asset banner has no diamond page.
            RoomAssetType.DIAMOND -> Unit
        }
    }

    internal fun onCrownSeatCountPush(push: RoomCrownSeatCountPush) {
        binding.rvMic.setCrownSeatCount(push.crownSeatCount)
    }

    internal fun onGameWinPush(push: RoomGameWinPush) {
        appendMsg(RoomMsgBuilder.gameWin(push))
    }

    internal fun onSilencePush(push: RoomSilencePush) {
        // The line is marked as the user's own when the silenced user id matches myUserId.
        appendMsg(RoomMsgBuilder.silence(this, push.nickname, push.gender, push.userId == myUserId, push.userId))
    }

    internal fun onVipEntryPush(push: RoomVipEntryPush) {
        binding.viewVipEntry.add(push)
    }

    internal fun onAdminSetPush(push: RoomAdminSetPush) {
        // The user's own admin flag changes only for a self push, but the seat grid's manage flag
        // is refreshed from the manager on every admin push.
        val isSelf = push.userId == myUserId
        if (isSelf) CurrentRoomManager.updateRoomAdmin(push.isAdmin)
        binding.rvMic.setCanManageSeat(CurrentRoomManager.canManageSeat)
        appendMsg(RoomMsgBuilder.adminSet(this, push.nickname, push.gender, isSelf, push.isAdmin, push.userId))
    }

    internal fun onBulletScreenPush(push: RoomBulletScreenPush) {
        appendMsg(
            RoomMsgBuilder.bulletScreen(
                context = this,
                nickname = push.nickname,
                content = push.content,
                userId = push.userId,
                bubbleImage = push.bubbleImage,
                vipLevel = push.vipLevel,
                wealthLevel = push.wealthLevel,
            )
        )
        // The danmaku line is added only when the push asks for it; the message line is always
        // appended.
        if (push.showDanmaku) {
            binding.viewRoomDanmaku.add(RoomMsgBuilder.bulletScreenText(this, push.nickname, push.content, false))
        }
    }

    /** A ride entrance plays in the effect layer's viewCar, after the ones before it (RoomActivityCarEntry). */
    internal suspend fun onCarPush(push: RoomCarPush) {
        // This is a suspend function, so the caller waits until playCarEntry returns before
        // handling the next car push.
        LogUtils.d("座驾进场 userId=${push.userId} url=${push.animationUrl}", TAG)
        playCarEntry(push)
    }

    internal fun onFollowPush(push: RoomFollowPush) {
        appendMsg(
            RoomMsgBuilder.follow(
                this, push.nickname, push.gender, push.userId, push.vipLevel,
                push.wealthLevel, push.charmLevel, push.adminLevel, push.levelLabel,
            )
        )
    }

    internal fun onKickedOut() {
        toast(CoreR.string.room_kicked_out)
        exitRoom()
    }

    /** The play-inducement prompt; its timer starts once the room detail shows. */
    internal val playInducement by lazy { createPlayInducement() }

    /** Any touch on the page restarts the play-inducement idle time. */
    override fun onUserInteraction() {
        // Passes each touch on to the play inducement after the default handling.
        super.onUserInteraction()
        playInducement.onInteraction()
    }

    /** 最小化时为 true：页面关闭但房间（声网、IM 群、前台通知）保持。 */
    internal var minimizing = false

    /**
     * 最小化：关闭房间页但不退房，显示迷你房间球；点球回到房间，点关闭退房。
     * 不能悬浮时页面留下，改为请求悬浮窗权限。
     */
    internal fun doMinimize() {
        // The overlay callbacks capture the application context, not this activity, which is
        // finished below.
        val app = applicationContext
        // Installed before the canShow check, so the overlay exists whether or not the permission
        // is granted.
        MiniRoomSystemOverlay.install(app)
        // Without the permission no ball could bring the user back, so the page stays.
        if (!MiniRoomSystemOverlay.canShow()) {
            // If no capabilities are registered, nothing prompts, and the page simply stays.
            WebViewCapabilitiesRegistry.capabilities?.promptOverlayPermission(this)
            return
        }
        // Set before finish, so the guide queue's check already fails while the page closes.
        minimizing = true
        MiniRoomSystemOverlay.avatarProvider = { CurrentRoomManager.roomCover ?: CurrentRoomManager.roomAvatar }
        // The room is reopened with the password it was entered with, so no PIN is asked again.
        val password = roomPassword
        // The ball hides itself and reopens the manager's current room.
        MiniRoomSystemOverlay.onBallClick = {
            MiniRoomSystemOverlay.hide()
            RoomLauncher.open(app, CurrentRoomManager.roomId, password)
        }
        // The close button exits through the room service, because this page is already gone by
        // then.
        MiniRoomSystemOverlay.onCloseClick = {
            MiniRoomSystemOverlay.hide()
            RouterManager.getService(IRoomService::class.java)?.exitCurrentRoom(app)
        }
        MiniRoomSystemOverlay.show()
        finish()
    }

    internal fun showRoomBgBitmap(bitmap: Bitmap) {
        binding.ivRoomBg.setImageBitmap(bitmap)
    }

    /** 更多菜单：房间设置、麦位模式与热度、全麦开关、管理员、音效、音乐、福袋、分享、收听、举报、榜单、任务、背包、商城、玩法。 */
    private fun onMoreEntry(entry: RoomMoreEntry, switchOn: Boolean) {
        when (entry) {
            RoomMoreEntry.ROOM_SETTING -> startActivity(
                Intent(this, RoomSettingsActivity::class.java).putExtra("extra_room_id", roomId)
            )
            RoomMoreEntry.MIC_MODE -> viewModel.updateMicMode(switchOn)
            RoomMoreEntry.MIC_HEAT -> viewModel.updateMicHeat(switchOn)
            // Note the flag: MUTE_ALL sends false to updateAllMicStatus and UNMUTE_ALL sends true.
            RoomMoreEntry.MUTE_ALL -> viewModel.updateAllMicStatus(false)
            RoomMoreEntry.UNMUTE_ALL -> viewModel.updateAllMicStatus(true)
            RoomMoreEntry.ROOM_ADMINS -> RoomAdminDialog(this).showSafely()
            RoomMoreEntry.EFFECTS -> RoomEffectSettingsDialog(this).showSafely()
            RoomMoreEntry.MUSIC -> RoomMusicPlaylistDialog(this).show()
            RoomMoreEntry.LUCKY_BAG -> RoomLuckyBagDialog(this).showSafely()
            RoomMoreEntry.SHARE -> com.fendavia.room.dialog.RoomShareDialog(this).showSafely()
            RoomMoreEntry.VOICE -> {
                // switchOn mutes what the user hears in the room, and the mini game's sound is set
                // to the opposite.
                viewModel.muteHearRoom(switchOn)
                // The mini game's sound follows the room's.
                MiniWebViewFloatingManager.syncSound(!switchOn)
            }
            // The room is reported against the host, whose user id is passed as a string.
            RoomMoreEntry.REPORT -> RouterManager.getService(IMessageService::class.java)?.showReport(
                this, CurrentRoomManager.hostUserId.toString(), CurrentRoomManager.hostNickname, CurrentRoomManager.roomAvatar,
            )
            RoomMoreEntry.RANKINGS -> WebViewDialog.newInstance(H5Config.url(H5Routes.RANK_HALF)).show(supportFragmentManager)
            RoomMoreEntry.TASK -> WebViewDialog.newInstance(H5Config.url(H5Routes.TASK)).show(supportFragmentManager)
            RoomMoreEntry.BAG -> RouterManager.navigate(this, RouterPaths.MAIN_BACKPACK)
            RoomMoreEntry.STORE -> RouterManager.navigate(this, RouterPaths.MAIN_DECORATION_STORE)
            RoomMoreEntry.PLAYS -> PlaylistDialog(this) { openPlayWeb(it) }.showSafely()
        }
    }

    /**
     * Empty seats are dropped, and the set removes duplicates.
     */
    private fun onMicUserIds(): Set<Long> = seatController.state.seats.mapNotNull { it.userId }.toSet()

    /** 非管理者点空麦：需排队的房间发申请，否则直接上麦。 */
    private fun requestSeat(position: Int) {
        // Managers always take the seat directly. Others apply only when the room needs
        // applications; for example, needApplySeat true and not a manager calls applySeat.
        if (CurrentRoomManager.needApplySeat && !CurrentRoomManager.canManageSeat) {
            viewModel.applySeat(position)
        } else {
            viewModel.takeSeat(position)
        }
    }

    internal companion object {
        const val TAG = "RoomActivity"
        const val CHAT_MAX_LENGTH = 200
        /**
         * Enter lines are removed after 5 seconds by scheduleEnterExpire.
         */
        const val ENTER_MSG_EXPIRE_MS = 5_000L
    }
}
