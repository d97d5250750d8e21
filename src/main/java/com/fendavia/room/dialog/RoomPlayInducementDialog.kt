/*
 * Shows an in-room card recommending one play, picked at random from a fixed pair of ids. When the
 * dialog appears, loadPlay fetches that play's config, maps it to a PlaylistItem and loads its
 * icon. Only a successful icon load sets selectedPlay and enables the button. A tap then runs
 * startPlay, which for XIAOYOU plays first fetches a code for the URL, and openPlay records the
 * play, dismisses the dialog and opens the floating web container. After every suspension the
 * session is checked again, a 500 ms watchdog dismisses the dialog once that check fails, and
 * closed plus scope cancellation stop all work after dismissal.
 */
package com.fendavia.room.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.fendavia.chat.databinding.DialogRoomPlayInducementBinding
import com.fendavia.core.R
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.core.webview.MiniWebViewFloatingManager
import com.fendavia.core.webview.PlayProtocol
import com.fendavia.data.appnormal.impl.AppRepository
import com.fendavia.data.base.ApiResult
import com.fendavia.room.data.local.PlayRecentPrefs
import com.fendavia.room.data.repository.PlayRepository
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.mapper.PlaylistMapper
import com.fendavia.room.model.PlaylistItem
import com.fendavia.room.widget.PlayMiniIcon
import com.fendavia.ui.utils.GlideUtils
import com.fendavia.ui.widget.BaseDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 游戏---直播间内的玩法推荐弹层。
 *
 * 从候选玩法中随机选一个，加载其配置与图标后展示；点击按钮以悬浮容器打开该玩法。
 */
class RoomPlayInducementDialog(
    private val activity: FragmentActivity,
) : BaseDialog<DialogRoomPlayInducementBinding>(activity) {

    private companion object {
        const val TAG = "引导-游戏"
        val PLAY_IDS = listOf(2731L, 2730L)
    }

    override val widthRatio: Float? = null

    /**
     * Main.immediate lets coroutines touch views directly, and SupervisorJob keeps one failing
     * launch from cancelling siblings such as the watchdog.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository by lazy { AppRepository() }
    private val playRepository by lazy { PlayRepository() }
    /**
     * User and room are captured at construction; isSessionValid compares the live values against
     * these, so switching either invalidates the dialog.
     */
    private val userId = MmkvAccountStore.getUserId()
    private val roomId = CurrentRoomManager.roomId
    /**
     * Chosen once per instance, so retries after an error ask for the same play.
     */
    private val recommendedPlayId = PLAY_IDS.random()
    /**
     * Null until the icon has loaded; the button uses it to choose between opening and reloading.
     */
    private var selectedPlay: PlaylistItem? = null
    private var loading = false
    private var closed = false

    override fun createBinding(inflater: LayoutInflater): DialogRoomPlayInducementBinding {
        return DialogRoomPlayInducementBinding.inflate(inflater)
    }

    /** 已关闭或会话已失效时不再显示弹层。 */
    override fun show() {
        if (closed || !isSessionValid()) return
        super.show()
    }

    override fun initView() {
        window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setDimAmount(0.7f)
        binding.btnTry.onClick {
            // With no ready play, such as after an error, a tap retries the load instead.
            selectedPlay?.let(::startPlay) ?: loadPlay()
        }
        setOnShowListener {
            loadPlay()
            scope.launch {
                // 每 500ms 检查一次会话与 Activity 生命周期，失效时立即关闭弹层。
                while (isActive) {
                    // STARTED is the threshold here, so the dialog closes once the activity stops.
                    if (!isSessionValid() || !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        dismissSafely()
                        break
                    }
                    delay(500)
                }
            }
        }
    }

    private fun loadPlay() {
        // Blocks overlapping requests from the show listener and repeated taps.
        if (loading) return
        if (!isSessionValid()) {
            dismissSafely()
            return
        }
        setLoading(true)
        scope.launch {
            val result = repository.getPlayConfigInfo(recommendedPlayId)
            if (!isSessionValid()) {
                dismissSafely()
                return@launch
            }
            when (result) {
                is ApiResult.Success -> {
                    // A response for a different playId is treated like a missing play or blank
                    // icon.
                    val play = result.data.takeIf { it.playId == recommendedPlayId }?.let { PlaylistMapper.toItem(it) }
                    val icon = play?.icon
                    if (play == null || icon.isNullOrBlank()) {
                        showUnavailable()
                        return@launch
                    }
                    // The card becomes usable only in the success callback; failures toast only
                    // while the dialog is still showing and valid.
                    GlideUtils.load(context, icon, binding.ivPlay, onFailed = {
                        if (isShowing && isSessionValid()) showUnavailable()
                    }) {
                        if (!isShowing || !isSessionValid()) return@load
                        selectedPlay = play
                        setLoading(false)
                        LogUtils.d("游戏---玩法卡片已就绪 roomId=$roomId playId=$recommendedPlayId", TAG)
                    }
                }
                is ApiResult.Error -> {
                    // selectedPlay stays null, so the next tap calls loadPlay again.
                    setLoading(false)
                    context.toast(result.message)
                }
            }
        }
    }

    private fun startPlay(play: PlaylistItem) {
        if (loading) return
        if (!canOpenPlay()) {
            dismissSafely()
            return
        }
        // XIAOYOU plays need a fetched code merged into the URL with roomId before opening.
        if (play.protocol == PlayProtocol.XIAOYOU) {
            setLoading(true)
            scope.launch {
                val result = playRepository.xiaoyouCode()
                if (!canOpenPlay()) {
                    dismissSafely()
                    return@launch
                }
                when (result) {
                    is ApiResult.Success -> {
                        if (result.data.isNullOrBlank()) {
                            showUnavailable()
                            return@launch
                        }
                        // The copy carries the extended URL and leaves play itself unchanged.
                        openPlay(play.copy(url = PlaylistMapper.withXiaoyouPlatParams(play.url, roomId, result.data)))
                    }
                    is ApiResult.Error -> {
                        setLoading(false)
                        context.toast(result.message)
                    }
                }
            }
        } else {
            openPlay(play)
        }
    }

    private fun openPlay(play: PlaylistItem) {
        // Needed again because the XIAOYOU path arrives here after a suspension.
        if (!canOpenPlay()) {
            dismissSafely()
            return
        }
        PlayRecentPrefs.record(play.playId)
        // openPlay never suspends, so cancelling scope during dismissal cannot stop the lines
        // after it.
        dismissSafely()
        MiniWebViewFloatingManager.show(
            activity,
            play.url,
            play.protocol,
            play.resolution,
            PlayMiniIcon.provider(play.icon),
            roomId
        )
        LogUtils.d("游戏---直接打开玩法容器 roomId=$roomId playId=${play.playId}", TAG)
    }

    private fun showUnavailable() {
        setLoading(false)
        context.toast(R.string.room_play_inducement_unavailable)
    }

    /**
     * The single place that keeps the flag, spinner and button state in step.
     */
    private fun setLoading(isLoading: Boolean) {
        loading = isLoading
        binding.progressLoading.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.btnTry.isEnabled = !isLoading
    }

    /** Activity 仍存活，且当前用户、房间与创建时一致，并且不处于审核态。 */
    fun isSessionValid(): Boolean {
        // Positive ids rule out sessions captured without a user or room; the equality checks
        // catch later switches.
        return !activity.isFinishing &&
            !activity.isDestroyed &&
            userId > 0L &&
            roomId > 0L &&
            MmkvAccountStore.getUserId() == userId &&
            CurrentRoomManager.roomId == roomId &&
            !MmkvAccountStore.inReview
    }

    /** 打开玩法时还要求 Activity 处于 RESUMED 状态。 */
    private fun canOpenPlay(): Boolean {
        // Stricter than the watchdog's STARTED check, since opening needs a foreground activity.
        return isSessionValid() && activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }

    override fun dismiss() {
        // Marking closed makes show refuse to reappear.
        closed = true
        scope.cancel()
        super.dismiss()
    }

    /** 弹层关闭后停止所有协程，并阻止再次显示。 */
    override fun onDialogDismissed() {
        // Repeats the cleanup for dismissals that skip dismiss(); cancelling an already cancelled
        // scope is harmless.
        closed = true
        scope.cancel()
    }
}
