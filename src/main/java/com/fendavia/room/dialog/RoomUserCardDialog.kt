/*
 * Shows a bottom-anchored card for one room participant. It first draws from the seat snapshot
 * passed in, then fetches that user's detail for the current room and redraws the nickname,
 * avatar, badges, honors, counts, bio, country, profile frame and management options. Taps either
 * close the card and hand off to caller callbacks or routed services, or send repository requests.
 * Follow toggles run in the dialog's own coroutine scope and update the card in place. Management
 * requests close the card first and finish in the host's lifecycle scope, because dismiss cancels
 * the dialog scope. The followRequesting and managing flags stop overlapping requests.
 */
package com.fendavia.room.dialog

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogRoomUserCardBinding
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.ext.dp2px
import com.fendavia.core.ext.findLifecycleOwner
import com.fendavia.core.ext.lifecycleScopeMain
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.orDefault
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.visible
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.core.ext.gone
import com.fendavia.core.h5.H5Config
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.appnormal.impl.AppRepository
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.model.AvatarFrameResp
import com.fendavia.data.user.model.UserInfoResp
import com.fendavia.main.activity.ProfileLauncher
import com.fendavia.room.data.model.response.ChatRoomSeatResponse
import com.fendavia.room.data.model.response.UserDetailResponse
import com.fendavia.room.data.repository.RoomRepository
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService
import com.fendavia.router.service.IWebViewService
import com.fendavia.ui.utils.GlideUtils
import com.fendavia.ui.widget.BaseDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * A seatNo of zero or more counts as being on a mic; a negative seatNo hides the mic-off, leave
 * and self-leave actions. The three click callbacks run only after the dialog has been dismissed.
 */
class RoomUserCardDialog(
    context: Context,
    private val seat: ChatRoomSeatResponse,
    private val seatNo: Int,
    private val onGiftClick: (userId: Long, nickname: String?) -> Unit,
    private val onAtClick: (userId: Long, nickname: String?) -> Unit,
    private val onReportClick: (userId: Long, nickname: String?, avatar: String?) -> Unit,
    private val onFollowChanged: (Boolean) -> Unit = {},
) : BaseDialog<DialogRoomUserCardBinding>(context) {

    // No width ratio is given; applyWindow sets the window width to MATCH_PARENT itself.
    override val widthRatio: Float? = null

    // SupervisorJob keeps a failed detail, follow or country request from cancelling the others.
    // Main.immediate lets results touch views without a redispatch when already on the main
    // thread. The scope is cancelled in dismiss.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository = RoomRepository()
    private val appRepository = AppRepository()
    // Checks below treat 0 as no user (loadDetail, toggleFollow) or any value of 0 or less
    // (profile and honor wall).
    private val userId = seat.userId.orDefault()
    // Comparing this with userId decides the self view: no report, follow, @ or chat, and no
    // management.
    private val myUserId = MmkvAccountStore.getUserId().orDefault()

    // Starts from the seat snapshot; renderDetail replaces it only when the detail has a value
    // (nickname) or a non-blank value (avatar).
    private var nickname = seat.nickname
    private var avatarUrl = seat.avatar
    // Read only at construction. The mic toggle closes the dialog, so this is never refreshed
    // afterwards.
    private var micOpen = seat.micStatus.orDefault(true)
    // Stays false until detail arrives, so a silence tap before loading finishes requests
    // silencing.
    private var silenced = false
    private var followed = false
    private var followRequesting = false
    private var managing = false
    // Touch-down point and drag flag for the honor strip, reset on every ACTION_DOWN.
    private var honorTouchDownX = 0f
    private var honorTouchDownY = 0f
    private var honorTouchMoved = false

    override fun createBinding(inflater: LayoutInflater) = DialogRoomUserCardBinding.inflate(inflater)

    // Window setup runs first so the insets listener is attached before layout. Management stays
    // hidden (canManage false) until the detail response grants it. loadDetail runs last so the
    // seat snapshot is visible while the request is in flight.
    override fun initView() {
        applyWindow()
        context.findLifecycleOwner()?.let { lifecycleOwner ->
            binding.root.setViewTreeLifecycleOwner(lifecycleOwner)
        }
        alignPanelToFrame()
        renderBottomActions(canManage = false)
        renderSeat()
        renderMicAction()
        renderSilenceAction()
        initActions()
        loadDetail()
    }

    override fun dismiss() {
        // Cancels in-flight detail, follow and country coroutines before the window goes away, so
        // their results cannot touch views that have been dismissed.
        scope.cancel()
        super.dismiss()
    }

    // Uses the seat's own avatar and frame; renderDetail rebinds both once the fuller profile
    // arrives.
    private fun renderSeat() {
        binding.tvNickname.text = nickname ?: ""
        binding.frameAvatar.bind(
            avatarUrl = seat.avatar,
            animationUrl = seat.avatarFrame?.animation,
            imageUrl = seat.avatarFrame?.goodsImage,
        )
        binding.userIdView.bind(userId = userId, prettyNumber = null)
    }

    private fun initActions() {
        binding.frameAvatar.onClick {
            // Ids of zero or less have no profile to open, so the tap is ignored and the card
            // stays open.
            if (userId <= 0) return@onClick
            dismiss()
            ProfileLauncher.open(
                context = context,
                userId = userId,
                avatarUrl = avatarUrl,
            )
        }
        binding.ivFollow.onClick { toggleFollow() }
        binding.ivGift.onClick {
            dismiss()
            onGiftClick(userId, nickname)
        }
        binding.ivAt.onClick {
            dismiss()
            onAtClick(userId, nickname)
        }
        binding.ivChat.onClick {
            dismiss()
            RouterManager.getService(IMessageService::class.java)?.openC2CChat(
                context = binding.root.context,
                userId = userId.toString(),
                chatName = nickname,
                faceUrl = seat.avatar,
            )
        }
        binding.ivReport.onClick {
            dismiss()
            onReportClick(userId, nickname, seat.avatar)
        }
        binding.layoutKickOut.onClick {
            // Each management tap goes through manage, which closes the card and runs the request
            // outside the dialog scope.
            manage { repository.kickOutRoom(roomId(), userId) }
        }
        binding.layoutSilence.onClick {
            // Sends the opposite of the last known state; for example, a user shown as silenced
            // gets an unsilence request.
            manage { repository.silenceUser(roomId(), userId, !silenced) }
        }
        binding.layoutMicOff.onClick {
            manage { repository.ownerSeatMicSetting(roomId(), seatNo, !micOpen) }
        }
        binding.layoutLeave.onClick {
            manage {
                if (userId == myUserId) repository.outSeat(roomId())
                else repository.specifyOutSeat(roomId(), seatNo)
            }
        }
        binding.ivSelfLeave.onClick {
            manage { repository.outSeat(roomId()) }
        }
        binding.layoutHonorCard.onClick { openHonorWall() }
        // Movement beyond this platform threshold counts as a drag instead of a tap.
        val scaledTouchSlop = ViewConfiguration.get(binding.root.context).scaledTouchSlop
        // A tap on the honor strip opens the wall; a drag only scrolls it.
        binding.scrollHonors.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Records where the finger landed so later moves can be measured against it.
                    honorTouchDownX = event.x
                    honorTouchDownY = event.y
                    honorTouchMoved = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Once either axis moves past the slop, the gesture stays a drag. For example,
                    // with a 24 px slop, a 30 px sideways move sets the flag, and the later UP
                    // will not open the wall.
                    if (!honorTouchMoved &&
                        (abs(event.x - honorTouchDownX) > scaledTouchSlop ||
                            abs(event.y - honorTouchDownY) > scaledTouchSlop)
                    ) {
                        honorTouchMoved = true
                    }
                }
                MotionEvent.ACTION_UP -> if (!honorTouchMoved) openHonorWall()
                // A cancelled gesture (such as the scroll view taking it over) is treated as a
                // drag, so no tap fires.
                MotionEvent.ACTION_CANCEL -> honorTouchMoved = true
            }
            // Returning false lets the horizontal scroll view still receive every event, so drags
            // keep scrolling.
            false
        }
    }

    private fun loadDetail() {
        val currentRoomId = roomId()
        // Without a user or a current room there is nothing to fetch, and the card keeps showing
        // the seat snapshot.
        if (userId == 0L || currentRoomId == 0L) return
        setLoading(true)
        scope.launch {
            when (val result = repository.userDetail(userId, currentRoomId)) {
                is ApiResult.Success -> renderDetail(result.data)
                is ApiResult.Error -> toast(binding.root.context, result.message)
            }
            // Runs after either branch, hiding the scrim. It is skipped only if the scope was
            // cancelled, by which time the dialog is already gone.
            setLoading(false)
        }
    }

    private fun setLoading(loading: Boolean) {
        binding.loadingScrim.visibleOrGone(loading)
        binding.progressLoading.visibleOrGone(loading)
    }

    private fun renderDetail(detail: UserDetailResponse) {
        val user = detail.userInfoRespVO
        binding.userIdView.bind(userId = userId, prettyNumber = user?.prettyNumber)
        // The server value wins only when present; a blank avatar URL keeps the previous one.
        nickname = user?.nickname ?: nickname
        avatarUrl = user?.avatar?.takeIf { it.isNotBlank() } ?: avatarUrl
        binding.tvNickname.text = nickname ?: ""
        // The VIP level is passed only when the user is flagged VIP, otherwise null.
        binding.badgeLevels.bind(
            vipLevel = user?.takeIf { it.vip == true }?.vipLevel,
            wealthLevel = user?.userLevel,
            charmLevel = user?.anchorLevel,
            adminLevel = user?.isAdminLevel,
            levelLabel = user?.levelLabel,
        )
        renderHonors(user)
        binding.frameAvatar.bind(
            avatarUrl = avatarUrl,
            animationUrl = user?.avatarFrame?.animation,
            imageUrl = user?.avatarFrame?.goodsImage,
        )

        binding.tvFriends.text = detail.friends.orDefault().toString()
        binding.tvFollowing.text = detail.follows.orDefault().toString()
        binding.tvFollowers.text = detail.fans.orDefault().toString()
        // A missing follow flag is treated as not followed; the icon is redrawn immediately.
        followed = detail.follow.orDefault()
        renderFollowIcon()

        val sign = user?.sign?.trim().orEmpty()
        val hasSign = sign.isNotEmpty()
        // bind reports whether the album has anything to show; that result, together with the
        // sign, decides whether the bio block appears.
        val hasAlbum = binding.viewAlbum.bind(user?.photoAlbum)
        binding.tvSign.visibleOrGone(hasSign)
        binding.tvSign.text = sign
        binding.layoutBio.visibleOrGone(hasSign || hasAlbum)
        binding.tvSign.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // The 10dp gap under the sign appears only when the album sits below it.
            bottomMargin = if (hasAlbum) SIGN_ALBUM_GAP_DP.dp2px() else 0
        }
        renderCountry(user?.country)

        silenced = detail.roomManageRespVO?.silence.orDefault()
        renderSilenceAction()
        // Management rights come only from this response; the self check inside
        // renderBottomActions still wins.
        renderBottomActions(canManage = detail.roomManageRespVO?.isManage.orDefault())
        renderProfileFrame(user?.profileFrame)
    }

    private fun renderHonors(user: UserInfoResp?) {
        // Blank or whitespace-only URLs are dropped, so a list of only blanks hides the honor
        // card.
        val honors = (user?.honorList ?: emptyList())
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        // Pending Glide loads on the old icons are cleared before the views are removed, so they
        // stop loading into views that have been detached.
        binding.layoutHonors.children
            .filterIsInstance<ImageView>()
            .forEach { GlideUtils.clear(binding.root.context, it) }
        binding.layoutHonors.removeAllViews()
        binding.scrollHonors.scrollTo(0, 0)
        binding.layoutHonorCard.visibleOrGone(honors.isNotEmpty())
        if (honors.isEmpty()) return

        // Prefers the server's count when it is positive. Otherwise it shows how many URLs
        // survived filtering: a null count with 3 URLs shows "3".
        binding.tvHonorCount.text = (user?.honorCount?.takeIf { it > 0 } ?: honors.size.toLong()).toString()
        val iconSize = HONOR_BADGE_SIZE_DP.dp2px()
        val iconGap = HONOR_BADGE_GAP_DP.dp2px()
        honors.forEachIndexed { index, url ->
            val imageView = ImageView(binding.root.context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                    // Only gaps between icons get a margin. For example, 3 icons of 40dp take 40·3
                    // + 2·2 = 124dp.
                    if (index < honors.lastIndex) {
                        marginEnd = iconGap
                    }
                }
            }
            binding.layoutHonors.addView(imageView)
            GlideUtils.load(
                context = binding.root.context,
                model = url,
                imageView = imageView,
                placeholder = 0,
            )
        }
    }

    private fun openHonorWall() {
        if (userId <= 0L) return
        val context = binding.root.context
        // Without the web service the card stays open and nothing happens; the context is read
        // before dismiss.
        val webService = RouterManager.getService(IWebViewService::class.java) ?: return
        dismiss()
        webService.openWebView(
            context = context,
            url = H5Config.url("/badge?userId=$userId"),
            title = context.getString(com.fendavia.core.R.string.profile_badge_wall),
            fullscreen = false,
        )
    }

    private fun renderCountry(countryCode: String?) {
        // Whitespace-only codes count as missing and hide the country pill.
        val code = countryCode?.trim()?.takeIf { it.isNotEmpty() }
        binding.layoutCountry.visibleOrGone(code != null)
        if (code == null) return

        val appViewModel = AppViewModel.getInstance()
        binding.tvCountry.text = appViewModel.getCountryName(code)
        bindCountryFlag(appViewModel.getFlagUrl(code))
        // If the country map is already filled, the name and flag above are final; otherwise the
        // list is fetched once and both are redrawn from it.
        if (appViewModel.countriesByCode.isNotEmpty()) return

        scope.launch {
            when (val result = appRepository.getCountryList()) {
                is ApiResult.Success -> {
                    appViewModel.updateCountriesByCode(result.data)
                    binding.tvCountry.text = appViewModel.getCountryName(code)
                    bindCountryFlag(appViewModel.getFlagUrl(code))
                }
                is ApiResult.Error -> Unit
            }
        }
    }

    private fun bindCountryFlag(flagUrl: String) {
        val hasFlag = flagUrl.isNotBlank()
        binding.ivCountryFlag.visibleOrGone(hasFlag)
        // Padding is 2dp beside a flag and 8dp for text alone, keeping the pill's edges balanced.
        val horizontalPadding = if (hasFlag) {
            COUNTRY_PILL_PAD_H_FLAG_DP
        } else {
            COUNTRY_PILL_PAD_H_TEXT_DP
        }
        binding.layoutCountry.setPaddingRelative(
            horizontalPadding.dp2px(),
            COUNTRY_PILL_PAD_V_DP.dp2px(),
            horizontalPadding.dp2px(),
            COUNTRY_PILL_PAD_V_DP.dp2px(),
        )
        if (!hasFlag) {
            // Clears any earlier flag load so a stale image cannot arrive in the hidden view.
            GlideUtils.clear(binding.root.context, binding.ivCountryFlag)
            return
        }
        GlideUtils.load(
            context = binding.root.context,
            model = flagUrl,
            imageView = binding.ivCountryFlag,
            placeholder = android.R.color.transparent,
        )
    }

    private fun renderProfileFrame(frame: AvatarFrameResp?) {
        val imageUrl = frame?.goodsImage
        val animationUrl = frame?.animation
        // With neither an animation nor an image, the card frame is hidden and the panel drops to
        // a fixed 9dp offset. With a frame, the ratio-based offset from alignPanelToFrame stays.
        if (animationUrl.isNullOrBlank() && imageUrl.isNullOrBlank()) {
            binding.frameCard.gone()
            setPanelTopMargin(AVATAR_OVERFLOW_DP.dp2px())
            return
        }
        binding.frameCard.visible()
        binding.frameCard.bind(
            animationUrl,
            imageUrl.orEmpty(),
            true,
            true,
        )
    }

    private fun alignPanelToFrame() {
        // Holds the screen width in pixels, not a density. The frame is treated as 375:130; on a
        // 1080 px wide screen it is 1080·130/375 ≈ 374 px tall, and the panel starts 30% down it,
        // at 112 px.
        val density = binding.root.resources.displayMetrics.widthPixels
        val frameHeight = density * FRAME_RATIO_HEIGHT / FRAME_RATIO_WIDTH
        setPanelTopMargin((frameHeight * PANEL_TOP_RATIO).toInt())
    }

    private fun setPanelTopMargin(margin: Int) {
        val params = binding.layoutPanel.layoutParams as ConstraintLayout.LayoutParams
        // Sets both margins so the offset holds whether the anchor view is visible or gone. An
        // unchanged value returns early and skips a needless layout pass.
        if (params.topMargin == margin && params.goneTopMargin == margin) return
        params.topMargin = margin
        params.goneTopMargin = margin
        binding.layoutPanel.layoutParams = params
    }

    // A manager viewing another user on a seat sees the manage block with mic-off and leave. Off a
    // seat, only the manage block shows. Viewing oneself on a seat shows only self-leave, with
    // report, follow, @ and chat hidden.
    private fun renderBottomActions(canManage: Boolean) {
        val isSelf = userId == myUserId
        val isManageable = !isSelf && canManage
        val onMic = seatNo >= 0

        binding.layoutManage.visibleOrGone(isManageable)
        binding.layoutMicOff.visibleOrGone(isManageable && onMic)
        binding.layoutLeave.visibleOrGone(isManageable && onMic)
        binding.ivReport.visibleOrGone(!isSelf)
        binding.viewDivider.visibleOrGone(true)
        binding.ivSelfLeave.visibleOrGone(isSelf && onMic)
        binding.ivFollow.visibleOrGone(!isSelf)
        binding.ivAt.visibleOrGone(!isSelf)
        binding.ivChat.visibleOrGone(!isSelf)
    }

    // Shows the followed icon when followed, otherwise the follow icon.
    private fun renderFollowIcon() {
        binding.ivFollow.setImageResource(
            if (followed) R.drawable.ic_room_card_followed else R.drawable.ic_room_card_follow,
        )
    }

    private fun renderMicAction() {
        // Shows the action that toggles the current mic state.
        binding.ivMicAction.setImageResource(
            if (micOpen) R.drawable.ic_room_card_mic_off else R.drawable.ic_room_card_mic_on,
        )
        binding.tvMicAction.setText(
            if (micOpen) com.fendavia.core.R.string.room_user_card_turn_off else com.fendavia.core.R.string.room_user_card_turn_on,
        )
    }

    // When the user is silenced, the action offers unsilencing, and the reverse.
    private fun renderSilenceAction() {
        binding.ivSilenceAction.setImageResource(
            if (silenced) R.drawable.ic_room_card_unsilence else R.drawable.ic_room_card_silence,
        )
        binding.tvSilenceAction.setText(
            if (silenced) com.fendavia.core.R.string.room_user_card_unsilence else com.fendavia.core.R.string.room_user_card_silence,
        )
    }

    private fun toggleFollow() {
        // Ignored while a follow request is pending, so a double tap cannot send follow and
        // unfollow at once.
        if (userId == 0L || followRequesting) return
        followRequesting = true
        // The target state is fixed before the request, and followed changes only on success, so a
        // failed call leaves the icon as it was.
        val nextFollowed = !followed
        scope.launch {
            val result = if (nextFollowed) {
                repository.followUser(userId)
            } else {
                repository.cancelFollowUser(userId)
            }
            // The flag is cleared before branching, so another tap is allowed after both success
            // and failure.
            followRequesting = false
            when (result) {
                is ApiResult.Success -> {
                    followed = nextFollowed
                    renderFollowIcon()
                    // The caller is told only about confirmed changes.
                    onFollowChanged(nextFollowed)
                }
                is ApiResult.Error -> toast(binding.root.context, result.message)
            }
        }
    }

    // Allows one management request at a time. It checks that a room is set, closes the card, then
    // runs the request. The request lambdas read roomId() again when they execute instead of
    // reusing the id checked here.
    private fun manage(request: suspend () -> ApiResult<Unit>) {
        if (managing) return
        val currentRoomId = roomId()
        if (currentRoomId == 0L) {
            // The card stays open when the room id is 0, so the user can see the message.
            toast(binding.root.context, com.fendavia.core.R.string.room_user_card_room_not_ready)
            return
        }
        managing = true
        // The context is captured before dismiss because the request and its error toast outlive
        // the dialog.
        val context = binding.root.context
        dismiss()
        // The dialog's own scope is cancelled on dismiss, so the request runs in the host's lifecycle scope.
        context.lifecycleScopeMain {
            val result = request()
            managing = false
            when (result) {
                is ApiResult.Success -> Unit
                is ApiResult.Error -> toast(context, result.message)
            }
        }
    }

    // Reads the shared current-room id on every call, so it always reflects the latest room rather
    // than the room when the card opened.
    fun roomId(): Long = CurrentRoomManager.roomId

    // Makes the window a full-width sheet with no dim, anchored to the bottom, that draws edge to
    // edge. On API 30+ the window also opts out of fitting system insets. The panel then pads
    // itself by 20dp plus the navigation-bar height: at 3x density with a 126 px bar, that is 60 +
    // 126 = 186 px.
    private fun applyWindow() {
        window?.apply {
            setDimAmount(0f)
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(R.style.Animation_Room_UserCard)
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            // The keyboard does not resize or pan the sheet.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            WindowCompat.setDecorFitsSystemWindows(this, false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                attributes = attributes.apply {
                    setFitInsetsTypes(0)
                    setFitInsetsSides(0)
                    setFitInsetsIgnoringVisibility(true)
                }
            }
            ViewCompat.setOnApplyWindowInsetsListener(binding.layoutPanel) { view, insets ->
                val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                view.updatePadding(bottom = BOTTOM_PADDING_DP.dp2px() + bottomInset)
                // Insets are returned unconsumed so child views can still read them.
                insets
            }
        }
    }

    // Values ending in _DP are converted with dp2px where they are used; the FRAME_RATIO pair is a
    // width:height proportion, not dp.
    private companion object {
        const val SIGN_ALBUM_GAP_DP = 10
        const val COUNTRY_PILL_PAD_H_FLAG_DP = 2
        const val COUNTRY_PILL_PAD_H_TEXT_DP = 8
        const val COUNTRY_PILL_PAD_V_DP = 2
        const val HONOR_BADGE_SIZE_DP = 40
        const val HONOR_BADGE_GAP_DP = 2
        const val FRAME_RATIO_WIDTH = 375f
        const val FRAME_RATIO_HEIGHT = 130f
        const val PANEL_TOP_RATIO = 0.3f
        const val AVATAR_OVERFLOW_DP = 9
        const val BOTTOM_PADDING_DP = 20
    }
}
