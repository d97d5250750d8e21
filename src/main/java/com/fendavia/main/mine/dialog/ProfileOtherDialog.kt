/*
 * Shows a bottom sheet for acting on another user's profile: report, block or unblock, and
 * unfollow. Report and block first open a ConfirmDialog whose confirm callback goes ahead only
 * while the sheet is still showing. Unblock and unfollow start their repository call directly. All
 * three network actions follow one pattern: set busy, lock cancellation, show a LoadingDialog, run
 * the call in the sheet's own coroutine scope, then either toast, dismiss and fire the caller's
 * callback, or restore cancellation and toast the error. dismiss closes the child dialogs, cancels
 * the scope and removes the lifecycle observer, so destroying the host closes everything.
 */
package com.fendavia.main.mine.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.fendavia.chat.databinding.DialogProfileOtherBinding
import com.fendavia.core.R
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService
import com.fendavia.ui.R as UiR
import com.fendavia.ui.widget.BaseDialog
import com.fendavia.ui.widget.ConfirmDialog
import com.fendavia.ui.widget.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 功能说明：
 * 他人资料弹窗，已关注附带“取消关注”入口，未拉黑显示拉黑，已拉黑显示“取消拉黑”。
 */
class ProfileOtherDialog(
    context: Context,
    private val userId: Long,
    private val followed: Boolean,
    private val isBlack: Boolean,
    private val nickname: String? = null,
    private val avatarUrl: String? = null,
    private val onBlocked: () -> Unit = {},
    private val onUnfollowed: () -> Unit = {},
    private val onUnblocked: () -> Unit = {},
) : BaseDialog<DialogProfileOtherBinding>(context) {

    // Holds the constructor context so openReport can launch the report page from it after the
    // sheet has already been dismissed.
    private val hostContext: Context = context
    private val repository by lazy { UserRepository() }
    // Main-thread dispatch lets results touch views and toasts directly; SupervisorJob keeps one
    // failed launch from cancelling the others. The scope is cancelled in dismiss.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    // Null when the context is not a LifecycleOwner; then no observer is registered and the sheet
    // is not closed automatically when the host is destroyed.
    private val owner = context as? LifecycleOwner
    private val observer = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            dismissSafely()
        }
    }

    // Set when a network action starts and cleared only on its error; while true, every action and
    // the cancel button are ignored. On success it stays set because the sheet is dismissed.
    private var busy: Boolean = false
    private var confirmation: ConfirmDialog? = null
    private var loading: LoadingDialog? = null

    override val widthRatio: Float? = 1f

    override fun createBinding(inflater: LayoutInflater): DialogProfileOtherBinding {
        return DialogProfileOtherBinding.inflate(inflater)
    }

    override fun initView() {
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setDimAmount(0.5f)
        }
        // Paired with removeObserver in dismiss.
        owner?.lifecycle?.addObserver(observer)
        binding.apply {
            tvUnfollow.isVisible = followed
            tvReport.onClick { reportAction() }
            // isBlack is fixed at construction, so the label and the branch chosen on click always
            // match for the life of this sheet.
            tvBlock.setText(
                if (isBlack) {
                    R.string.profile_other_unblock
                } else {
                    R.string.profile_other_block
                }
            )
            tvBlock.onClick {
                if (isBlack) {
                    unblockUser()
                } else {
                    blockAction()
                }
            }
            tvUnfollow.onClick { unfollowUser() }
            tvCancel.onClick {
                // Together with setCancelable(false) in the actions, this keeps the sheet open
                // while a request is running.
                if (!busy) {
                    dismissSafely()
                }
            }
        }
    }

    /**
     * 执行举报
     */
    private fun reportAction() {
        // Skips the tap if a request is running, the sheet has closed, or a confirmation is
        // already open, so at most one confirmation exists at a time.
        if (busy || !isShowing || confirmation?.isShowing == true) {
            return
        }
        confirmation = ConfirmDialog(
            context = context,
            title = context.getString(R.string.profile_nickname_tips),
            message = context.getString(R.string.profile_report_confirm),
            confirmText = context.getString(UiR.string.ui_confirm_confirm),
            cancelText = context.getString(UiR.string.ui_confirm_cancel),
            onConfirm = { if (isShowing) openReport() },
            onCancel = {},
        ).also { it.showSafely() }
    }

    /**
     * 打开举报页面
     */
    private fun openReport() {
        // Dismissing first tears down the scope and child dialogs before navigation; if no
        // IMessageService is registered, nothing opens.
        dismissSafely()
        RouterManager.getService(IMessageService::class.java)
            ?.showReport(hostContext, userId.toString(), nickname, avatarUrl)
    }

    /**
     * 执行拉黑
     */
    private fun blockAction() {
        if (busy || !isShowing || confirmation?.isShowing == true) {
            return
        }
        confirmation = ConfirmDialog(
            context = context,
            title = context.getString(R.string.profile_nickname_tips),
            message = context.getString(R.string.profile_block_confirm),
            confirmText = context.getString(UiR.string.ui_confirm_confirm),
            cancelText = context.getString(UiR.string.ui_confirm_cancel),
            onConfirm = { if (isShowing) blockUser() },
            onCancel = {},
        ).also { it.showSafely() }
    }

    // Called only from the block confirmation; the busy check stops a second request from
    // starting.
    private fun blockUser() {
        if (busy) {
            return
        }
        busy = true
        // Back press and outside taps are blocked until the request finishes, so the sheet cannot
        // close mid-request through those paths.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        loading = LoadingDialog.show(context)
        scope.launch {
            val result = repository.addBlackUser(userId)
            // The loading dialog is cleared before branching, so both outcomes start without it.
            loading?.dismissSafely()
            loading = null
            when (result) {
                is ApiResult.Success -> {
                    LogUtils.i("拉黑成功 userId=$userId", TAG)
                    context.toast(R.string.profile_block_success)
                    // The callback runs after dismiss in the same coroutine; cancelling the scope
                    // does not stop it, because no suspension point follows.
                    dismissSafely()
                    onBlocked()
                }
                is ApiResult.Error -> {
                    LogUtils.w("拉黑失败 userId=$userId code=${result.code} msg=${result.message}", TAG)
                    // Restores the interactive state so the user can retry or close the sheet.
                    busy = false
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                    context.toast(result.message)
                }
            }
        }
    }

    // Same flow as blockUser but calls cancelBlackUser, with no confirmation step.
    private fun unblockUser() {
        if (busy) {
            return
        }
        busy = true
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        loading = LoadingDialog.show(context)
        scope.launch {
            val result = repository.cancelBlackUser(userId)
            loading?.dismissSafely()
            loading = null
            when (result) {
                is ApiResult.Success -> {
                    LogUtils.i("取消拉黑成功 userId=$userId", TAG)
                    context.toast(R.string.profile_unblock_success)
                    dismissSafely()
                    onUnblocked()
                }
                is ApiResult.Error -> {
                    LogUtils.w("取消拉黑失败 userId=$userId code=${result.code} msg=${result.message}", TAG)
                    busy = false
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                    context.toast(result.message)
                }
            }
        }
    }

    // Same flow as blockUser but calls cancelFollowUser; reachable only when followed makes the
    // button visible.
    private fun unfollowUser() {
        if (busy) {
            return
        }
        busy = true
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        loading = LoadingDialog.show(context)
        scope.launch {
            val result = repository.cancelFollowUser(userId)
            loading?.dismissSafely()
            loading = null
            when (result) {
                is ApiResult.Success -> {
                    LogUtils.i("取消关注成功 userId=$userId", TAG)
                    context.toast(R.string.profile_unfollow_success)
                    dismissSafely()
                    onUnfollowed()
                }
                is ApiResult.Error -> {
                    LogUtils.w("取消关注失败 userId=$userId code=${result.code} msg=${result.message}", TAG)
                    busy = false
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                    context.toast(result.message)
                }
            }
        }
    }

    override fun dismiss() {
        // Child dialogs are closed first so none outlives the sheet; cancelling the scope then
        // stops any pending request before its result branch runs.
        confirmation?.dismissSafely()
        confirmation = null
        loading?.dismissSafely()
        loading = null
        scope.cancel()
        owner?.lifecycle?.removeObserver(observer)
        super.dismiss()
    }

    private companion object {
        const val TAG = "Mine"
    }
}
