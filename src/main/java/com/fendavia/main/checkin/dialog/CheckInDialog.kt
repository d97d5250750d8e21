/*
 * Shows a daily check-in panel as a dialog. The panel is opened on demand or triggered
 * automatically at most once per successful day, and lets the user check in or, once checked in,
 * jump into a guidance room to send a gift or play. The companion fetches panel info and builds
 * the dialog. initView wires the buttons, renders the mapped panel and can submit silently.
 * Submitting and entering a room share the requesting flag and loading overlay, so only one of
 * them runs at a time. All coroutines run on a dialog-owned main scope that dismiss cancels.
 */
package com.fendavia.main.checkin.dialog

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import com.fendavia.chat.databinding.DialogCheckInBinding
import com.fendavia.core.R
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.ext.dp
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.ext.visibleOrGone
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.checkin.CheckInRepository
import com.fendavia.data.checkin.model.CheckInInfoResp
import com.fendavia.main.checkin.adapter.CheckInDayAdapter
import com.fendavia.main.checkin.data.CheckInAutoStore
import com.fendavia.main.checkin.mapper.CheckInMapper
import com.fendavia.main.checkin.model.CheckInPanelUi
import com.fendavia.main.data.repository.RoomGuidanceRepository
import com.fendavia.room.activity.RoomLauncher
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IRoomService
import com.fendavia.ui.widget.BaseDialog
import com.fendavia.ui.widget.myviews.MyTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 签到弹窗主体。
 *
 * 通过 [CheckInPanelUi] 收口标题、进度和动作按钮。
 */
class CheckInDialog(
    context: Context,
    private val info: CheckInInfoResp,
    private val autoCheckIn: Boolean = false,
) : BaseDialog<DialogCheckInBinding>(context) {

    /**
     * Dp sizes used only to widen the send-gift button when it is the sole action in review mode.
     */
    companion object {
        private const val TAG = "CheckIn"
        private const val FULL_BUTTON_WIDTH_DP = 282
        private const val FULL_BUTTON_MARGIN_START_DP = 12

        /**
         * 主动打开签到弹窗。
         */
        suspend fun open(context: Context) {
            // Fetches fresh info on each call and shows the panel whatever its checkIn value is.
            // On error nothing is shown; the server message is logged and toasted.
            when (val result = CheckInRepository().info()) {
                is ApiResult.Success -> {
                    showPanel(context, result.data, autoCheckIn = false)
                }

                is ApiResult.Error -> {
                    LogUtils.w("签到面板打开失败 code=${result.code} msg=${result.message}", TAG)
                    context.toast(result.message)
                }
            }
        }

        /**
         * 自动触发入口。
         *
         * 这里会写入日期标记，保证同一自然日仅尝试一次。
         */
        fun openAuto(scope: CoroutineScope, context: Context) {
            // Returns before any network call when today is already handled.
            if (!CheckInAutoStore.canTriggerToday()) return

            scope.launch {
                when (val result = CheckInRepository().info()) {
                    is ApiResult.Success -> {
                        // The day is marked only after a successful fetch, so a failed fetch
                        // leaves it open and a later call retries. Once marked, the panel appears
                        // only if checkIn is true; otherwise nothing shows and the day still
                        // counts as handled.
                        CheckInAutoStore.markHandledToday()
                        result.data
                            .takeIf { it.checkIn }
                            ?.let { showPanel(context, it, autoCheckIn = true) }
                    }

                    is ApiResult.Error -> {
                        LogUtils.w(
                            "签到自动呼起取信息失败 code=${result.code} msg=${result.message}",
                            TAG,
                        )
                    }
                }
            }
        }

        /**
         * 弹窗真正展示收口。
         */
        private fun showPanel(
            context: Context,
            info: CheckInInfoResp,
            autoCheckIn: Boolean,
        ) {
            CheckInDialog(
                context = context,
                info = info,
                autoCheckIn = autoCheckIn,
            ).showSafely()
        }
    }

    override val widthRatio: Float = 0.816f

    private var requesting = false
    /**
     * SupervisorJob keeps one failed child from cancelling the scope. Main.immediate lets render
     * and toast calls touch views directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository = CheckInRepository()
    private val adapter = CheckInDayAdapter()
    private val roomGuidanceRepository by lazy { RoomGuidanceRepository() }
    /**
     * Starts as the constructor info and is replaced only after a successful refetch. The gift and
     * play buttons read it at click time, so they pick up refreshed recommend IDs.
     */
    private var latestInfo = info

    override fun createBinding(inflater: LayoutInflater): DialogCheckInBinding {
        return DialogCheckInBinding.inflate(inflater)
    }

    override fun initView() {
        binding.rvCheckInDays.layoutManager = LinearLayoutManager(binding.root.context)
        binding.rvCheckInDays.adapter = adapter
        // With no item animator, resubmitting the day list after a refresh updates rows without
        // change animations.
        binding.rvCheckInDays.itemAnimator = null
        binding.btnCheckIn.onClick { submit() }
        binding.btnSendGift.onClick { enterGuidanceRoom(autoGiftId = latestInfo.recommendGiftId) }
        binding.btnPlay.onClick { enterGuidanceRoom(autoPlayId = latestInfo.recommendGameId) }
        render(CheckInMapper.toPanel(info))
        // Auto mode submits immediately without a click, but only when the server says check-in is
        // possible.
        if (autoCheckIn && info.checkIn) {
            submit(silent = true)
        }
    }

    /**
     * 提交签到动作。
     *
     * 自动模式不弹打扰提示，只有手动触发时才向用户提示错误。
     */
    private fun submit(silent: Boolean = false) {
        // Drops taps while any submit or room request is in flight.
        if (requesting) return
        requesting = true
        setLoading(true)
        scope.launch {
            when (val submitResult = repository.submit()) {
                is ApiResult.Error -> {
                    // Silent failures are neither logged nor toasted; only the loading state is
                    // cleared.
                    if (!silent) {
                        LogUtils.w(
                            "签到提交失败 silent=$silent code=${submitResult.code} msg=${submitResult.message}",
                            TAG,
                        )
                        context.toast(submitResult.message)
                    }
                    // Every exit path must call finishRequest, or the requesting flag stays set
                    // and all buttons stop responding.
                    finishRequest()
                }

                is ApiResult.Success -> {
                    LogUtils.i("签到提交成功 silent=$silent", TAG)
                    if (!silent) {
                        context.toast(R.string.check_in_success)
                    }
                    // If the refetch fails, the panel keeps its pre-submit state and latestInfo is
                    // unchanged, even though the check-in succeeded.
                    fetchInfo(silent)?.let {
                        latestInfo = it
                        render(CheckInMapper.toPanel(it))
                    }
                    finishRequest()
                }
            }
        }
    }

    /**
     * 从签到弹窗进入引导房间。
     *
     * 这里只消费服务端给出的引导房间 ID。
     */
    private fun enterGuidanceRoom(
        autoGiftId: Long? = null,
        autoPlayId: Long? = null,
    ) {
        if (requesting) return
        requesting = true
        setLoading(true)

        scope.launch {
            when (val roomResult = roomGuidanceRepository.guidanceRoomId()) {
                is ApiResult.Error -> {
                    LogUtils.w(
                        "签到引流房间失败 code=${roomResult.code} msg=${roomResult.message}",
                        TAG,
                    )
                    context.toast(roomResult.message)
                    finishRequest()
                }

                is ApiResult.Success -> {
                    // A null or non-positive room id is treated as no room available; for example,
                    // 0 goes to the toast branch below.
                    val roomId = roomResult.data?.takeIf { it > 0L }
                    if (roomId == null) {
                        LogUtils.w("签到引流房间为空", TAG)
                        context.toast(R.string.check_in_no_room)
                        finishRequest()
                        return@launch
                    }

                    // requesting is not reset on this path. openRoom is a plain call, so it still
                    // runs if dismissal has cancelled the scope.
                    dismissSafely()
                    openRoom(
                        roomId = roomId,
                        autoGiftId = autoGiftId,
                        autoPlayId = autoPlayId,
                    )
                }
            }
        }
    }

    /**
     * 打开房间并透传推荐礼物/推荐玩法引导信息。
     */
    private fun openRoom(
        roomId: Long,
        autoGiftId: Long?,
        autoPlayId: Long?,
    ) {
        RouterManager.getService(IRoomService::class.java)
            ?.preloadRoomBg(context, roomId)
        // Missing or non-positive recommend IDs are passed as 0L; for example, a null gift id or
        // -1 both become 0.
        RoomLauncher.open(
            context = context,
            roomId = roomId,
            autoGiftId = autoGiftId?.takeIf { it > 0L } ?: 0L,
            autoPlayId = autoPlayId?.takeIf { it > 0L } ?: 0L,
        )
    }

    /**
     * 重新拉取签到面板数据，用于提交成功后刷新状态。
     */
    private suspend fun fetchInfo(silent: Boolean): CheckInInfoResp? {
        // Unlike submit, a failure here is always logged, and the toast is shown only when not
        // silent. Callers get null and keep the old panel.
        return when (val result = repository.info()) {
            is ApiResult.Success -> result.data
            is ApiResult.Error -> {
                LogUtils.w(
                    "签到信息回读失败 silent=$silent code=${result.code} msg=${result.message}",
                    TAG,
                )
                if (!silent) {
                    context.toast(result.message)
                }
                null
            }
        }
    }

    /**
     * 根据 Mapper 输出的 UI 模型刷新标题、进度和按钮状态。
     */
    private fun render(panel: CheckInPanelUi) {
        binding.tvTitle.setText(panel.titleRes)
        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, panel.titleSizeSp)
        binding.tvTitle.typeface = MyTextView.mTypefaceBoldItalic
        adapter.submitList(panel.days)
        renderActions(panel)
    }

    /**
     * 已签到后会切到“去送礼 / 去玩一玩”两个动作按钮。
     */
    private fun renderActions(panel: CheckInPanelUi) {
        // The check-in button and the two follow-up buttons are mutually exclusive, switched by
        // canCheckIn. Review mode additionally hides the play button.
        val completed = !panel.canCheckIn
        val reviewMode = MmkvAccountStore.inReview
        binding.btnCheckIn.visibleOrGone(!completed)
        binding.btnSendGift.visibleOrGone(completed)
        binding.btnPlay.visibleOrGone(completed && !reviewMode)
        
        // These layout params are set only in this branch and are not restored on later renders.
        if (completed && reviewMode) {
            // 审核模式下，重新设置 btnSendGift 的宽度和左边距
            binding.btnSendGift.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                width = FULL_BUTTON_WIDTH_DP.dp()
                marginStart = FULL_BUTTON_MARGIN_START_DP.dp()
            }
        }
    }

    /**
     * 网络请求完成后统一收口 loading 状态。
     */
    private fun finishRequest() {
        requesting = false
        setLoading(false)
    }

    /**
     * 控制 loading 遮罩展示。
     */
    private fun setLoading(show: Boolean) {
        // When the dialog is not showing, the overlay is left untouched, but the requesting flag
        // set by callers still applies.
        if (!isShowing) return
        binding.progressLoading.visibleOrGone(show)
    }

    override fun dismiss() {
        // Cancelling first stops in-flight submit, refetch or room requests, so they do not render
        // or toast after the dialog is gone.
        scope.cancel()
        super.dismiss()
    }
}
