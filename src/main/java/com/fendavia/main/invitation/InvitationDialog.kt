/*
 * Shows a modal card for one pending invitation from InvitationStore and lets the user accept or
 * decline it. Accepting goes through request, which locks both buttons, shows a loading dialog and
 * launches the join call on a main-thread scope. The entry is checked with
 * InvitationStore.isCurrent before and after the call, so a stale or replaced invitation is
 * dropped. On success, or on decline, the entry is completed in the store and the dialog closes,
 * and an accepted agency invitation then opens the agency creation page.
 */
package com.fendavia.main.invitation

import android.content.Context
import android.view.LayoutInflater
import com.fendavia.chat.R
import com.fendavia.chat.databinding.DialogInvitationBinding
import com.fendavia.core.ext.onClick
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.invitation.Invitation
import com.fendavia.data.invitation.InvitationRepository
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IWebViewService
import com.fendavia.ui.widget.BaseDialog
import com.fendavia.ui.widget.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class InvitationDialog(
    context: Context,
    private val entry: InvitationStore.Entry
) : BaseDialog<DialogInvitationBinding>(context) {
    private companion object {
        const val TAG = "OpenInstall"
    }

    override val widthRatio: Float = 0.95f
    override val cancelable: Boolean = false
    override val canceledOnTouchOutside: Boolean = false
    /**
     * Main.immediate runs the launched block on the main thread, so the loading dialog and view
     * updates need no thread switch; SupervisorJob keeps one failed launch from cancelling the
     * whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repository by lazy { InvitationRepository() }
    /**
     * Set when request starts and cleared in its finally block; it blocks double taps on either
     * button while a call runs.
     */
    private var submitting = false
    private var loading: LoadingDialog? = null

    override fun createBinding(inflater: LayoutInflater): DialogInvitationBinding {
        return DialogInvitationBinding.inflate(inflater)
    }

    override fun initView() {
        val invitation = entry.invitation
        window?.setDimAmount(0.65f)
        binding.ivDialogInvitationBg.setImageResource(
            if (invitation.type == Invitation.Type.HOST) R.mipmap.bg_dialog_invitation_host
            else R.mipmap.bg_dialog_invitation_agnet
        )
        binding.ivAvatar.setUrl(invitation.avatar)
        binding.tvName.text = invitation.name
        binding.tvId.text = context.getString(com.fendavia.core.R.string.invitation_id, invitation.id.toString())
        binding.btnAccept.onClick { acceptInvitation() }
        binding.btnDecline.onClick { declineInvitation() }
    }

    private fun acceptInvitation() {
        request {
            if (!InvitationStore.isCurrent(entry)) return@request
            val userId = entry.invitation.id
            val webViewService = if (entry.invitation.type == Invitation.Type.AGENCY) {
                // If the web view service is missing, the request ends before the join call is
                // made; for other types the service stays null and nothing opens after success.
                RouterManager.getService(IWebViewService::class.java) ?: return@request
            } else {
                null
            }
            LogUtils.i(
                "【第四步·业务处理】接受邀请 api=agent/manage/join params={userId=$userId}",
                TAG
            )
            val result = repository.joinAgent(userId)
            // Checked again after the suspend point: a logout, an account switch or a newer entry
            // during the call means the result is ignored, with no toast and no completion.
            if (!InvitationStore.isCurrent(entry)) return@request
            when (result) {
                is ApiResult.Success -> {
                    // Completing before dismissal records the invitation as handled, so a later
                    // receive of the same id and type for this account is skipped.
                    InvitationStore.complete(entry)
                    dismissSafely()
                    webViewService?.openWebView(
                        context,
                        InvitationH5Url.agencyCreation(entry.invitation)
                    )
                }
                is ApiResult.Error -> {
                    LogUtils.w(
                        "【第四步·业务处理】邀请确认失败 id=${entry.invitation.id} code=${result.code} msg=${result.message}",
                        TAG
                    )
                    toast(context, result.message)
                }
            }
        }
    }

    private fun declineInvitation() {
        // Ignored while an accept is in flight; complete does nothing for a stale entry, but the
        // dialog still closes.
        if (submitting) return
        InvitationStore.complete(entry)
        LogUtils.i(
            "【第四步·业务处理】关闭邀请 id=${entry.invitation.id} type=${entry.invitation.type.value}",
            TAG
        )
        dismissSafely()
    }

    private fun request(block: suspend () -> Unit) {
        if (submitting || !InvitationStore.isCurrent(entry)) return
        submitting = true
        binding.btnAccept.isEnabled = false
        binding.btnDecline.isEnabled = false
        scope.launch {
            try {
                loading = LoadingDialog.show(context)
                block()
            } finally {
                loading?.dismissSafely()
                loading = null
                submitting = false
                // Buttons are re-enabled only when bindingOrNull still yields a binding, which
                // covers the path where dismiss cancelled the coroutine.
                bindingOrNull?.let {
                    it.btnAccept.isEnabled = true
                    it.btnDecline.isEnabled = true
                }
            }
        }
    }

    override fun dismiss() {
        // Cancelling the scope stops an in-flight join call; the finally block in request still
        // runs and clears the loading state.
        scope.cancel()
        loading?.dismissSafely()
        loading = null
        super.dismiss()
    }
}
