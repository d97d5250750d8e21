/*
 * Shows a dialog for a completed task and its reward, where the user can claim the reward through
 * the repository or close it and open the task web page. While a claim is pending, the claiming
 * flag blocks cancel and the more-tasks button, and a loading dialog covers the wait. Dismiss
 * cancels the coroutine scope, so no claim can run after the dialog has been dismissed. cancel and
 * close call onClosed after hiding the dialog. The badge image spins from onStart until onStop.
 */
package com.fendavia.chat.task

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import com.fendavia.chat.databinding.DialogTaskCompleteBinding
import com.fendavia.core.R
import com.fendavia.core.ext.findActivity
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.h5.H5Config
import com.fendavia.core.webview.WebViewActivity
import com.fendavia.data.appnormal.impl.AppRepository
import com.fendavia.data.base.ApiResult
import com.fendavia.im.model.ImTaskComplete
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IWebViewService
import com.fendavia.ui.widget.BaseDialog
import com.fendavia.ui.widget.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class TaskCompleteDialog(
    context: Context,
    private val task: ImTaskComplete,
    private val onClosed: () -> Unit = {}
) : BaseDialog<DialogTaskCompleteBinding>(context) {

    override val canceledOnTouchOutside: Boolean = true
    override val cancelable: Boolean = true
    // 309 / 375 gives a width ratio of about 0.824.
    override val widthRatio: Float = DIALOG_WIDTH_DP / DESIGN_WIDTH_DP

    // Main.immediate keeps result handling on the main thread. SupervisorJob stops one failed
    // child from cancelling the scope. dismiss cancels the scope.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository by lazy { AppRepository() }
    private var loadingDialog: LoadingDialog? = null
    private var rotationAnimator: ObjectAnimator? = null
    // True from the start of a claim request until its finally block. cancel, claimReward and the
    // more-tasks button check it.
    private var claiming = false

    override fun createBinding(inflater: LayoutInflater) =
        DialogTaskCompleteBinding.inflate(inflater)

    override fun initView() {
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply {
                dimAmount = DIM_AMOUNT
            }
        }

        binding.tvTaskName.text = task.taskName
        binding.ivReward.setUrl(task.rewardsIcon, true)
        // A rewardsType of 2 picks the coin text. Any other value picks the general reward text.
        binding.tvRewardName.setText(
            if (task.rewardsType == REWARD_TYPE_COINS) R.string.task_complete_reward_coins else R.string.task_complete_reward
        )
        binding.tvRewardAmount.text =
            context.getString(R.string.task_complete_reward_amount, task.rewards)

        binding.btnClaim.onClick { claimReward() }
        // Taps on the root close the dialog too, but cancel ignores them while a claim is pending.
        binding.root.onClick { cancel() }
        binding.ivClose.onClick { cancel() }
        binding.btnMoreTasks.onClick {
            // Ignore taps while a claim is pending, so the dialog is not closed in the middle of a
            // request.
            if (claiming) return@onClick
            // The dialog is dismissed before the page opens. If no activity is found, the dialog's
            // context opens the web view instead.
            close {
                val activity = context.findActivity()
                // Skip opening the task page when it is already shown in the current web view
                if ((activity as? WebViewActivity)?.isShowingH5Route("/task") == true) return@close
                RouterManager.getService(IWebViewService::class.java)?.openWebView(
                    context = activity ?: context,
                    url = H5Config.url("/task"),
                    fullscreen = false
                )
            }
        }
    }

    private fun claimReward() {
        // The isShowing check stops a claim from starting after dismiss. The claiming check stops
        // repeated taps from sending duplicate requests.
        if (claiming || !isShowing) return
        claiming = true
        loadingDialog = LoadingDialog.show(context)

        scope.launch {
            try {
                when (val result = repository.receiveTaskReward(task.taskId)) {
                    is ApiResult.Success -> close {
                        context.toast(context.getString(R.string.task_complete_claim_success))
                    }
                    is ApiResult.Error -> context.toast(result.message)
                }
            } finally {
                // The finally block also runs when the scope is cancelled, so the loading dialog
                // is hidden and the flag is reset either way.
                hideLoading()
                claiming = false
            }
        }
    }

    private fun hideLoading() {
        loadingDialog?.dismissSafely()
        loadingDialog = null
    }

    override fun dismiss() {
        // The loading dialog is hidden and the pending claim cancelled before the dialog goes
        // away. dismiss itself does not call onClosed.
        hideLoading()
        scope.cancel()
        super.dismiss()
    }

    override fun cancel() {
        // While claiming, back presses and outside taps are refused. onClosed runs only after a
        // cancel that goes through.
        if (claiming || !isShowing) return
        super.cancel()
        onClosed()
    }

    override fun onStart() {
        super.onStart()
        // One full turn every 2500 ms, repeating until onStop.
        rotationAnimator = ObjectAnimator.ofFloat(binding.ivTaskComplete, View.ROTATION, 0f, 360f).apply {
            duration = ROTATION_DURATION_MS
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    override fun onStop() {
        // The animator repeats forever, so it must be stopped here or it keeps running after the
        // dialog is hidden.
        rotationAnimator?.cancel()
        rotationAnimator = null
        super.onStop()
    }

    private fun close(action: () -> Unit) {
        // Once the dialog is no longer showing, nothing runs, including onClosed and the action.
        if (!isShowing) return
        dismissSafely()
        onClosed()
        action()
    }

    private companion object {
        const val REWARD_TYPE_COINS = 2
        const val DESIGN_WIDTH_DP = 375f
        const val DIALOG_WIDTH_DP = 309f
        const val ROTATION_DURATION_MS = 2500L
        const val DIM_AMOUNT = 0.8f
    }
}
