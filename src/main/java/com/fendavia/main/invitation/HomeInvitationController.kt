/*
 * Watches InvitationStore's pending entry for a FragmentActivity and handles each invitation by
 * its type: user invitations are only bound through the view model, operator and some agency
 * invitations open a web creation page, and host and other agency invitations show an
 * InvitationDialog. Because collectLatest cancels the handling of an older entry when a newer one
 * arrives, the code checks InvitationStore.isCurrent again after view-model decisions. The page
 * openers mark an entry finished with InvitationStore.complete once the page has been opened.
 */
package com.fendavia.main.invitation

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.invitation.Invitation
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IWebViewService
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class HomeInvitationController(
    private val activity: FragmentActivity,
    private val viewModel: InvitationViewModel
) {

    /**
     * Collection runs in the activity's lifecycleScope, so it stops when the activity is
     * destroyed; null entries and entries that are no longer current are ignored.
     */
    fun observe() {
        activity.lifecycleScope.launch {
            InvitationStore.pending.collectLatest { entry ->
                if (entry == null || !InvitationStore.isCurrent(entry)) return@collectLatest

                when (entry.invitation.type) {
                    Invitation.Type.USER -> {
                        viewModel.bindUser(entry)
                    }
                    Invitation.Type.OPERATOR -> {
                        if (!viewModel.shouldOpenOperatorPage(entry)) return@collectLatest
                        // The entry is checked again after the view model's decision so that no
                        // page opens for an entry that was replaced in the meantime.
                        if (!InvitationStore.isCurrent(entry)) return@collectLatest
                        openAgencyCreation(entry)
                    }
                    Invitation.Type.HOST -> {
                        viewModel.bindBeforeDialog(entry)
                        if (!viewModel.shouldShowHostDialog(entry)) return@collectLatest
                        if (!InvitationStore.isCurrent(entry)) return@collectLatest
                        LogUtils.i(
                            "【第四步·业务处理】展示邀请 id=${entry.invitation.id} type=${entry.invitation.type.value}",
                            TAG
                        )

                        // The dialog stays open until a newer entry cancels this collector
                        val dialog = InvitationDialog(activity, entry)
                        try {
                            dialog.showSafely()
                            // awaitCancellation never returns normally, so this branch ends only
                            // through cancellation by a newer entry or the end of the scope.
                            awaitCancellation()
                        } finally {
                            // Runs on that cancellation, so every dialog shown here is dismissed
                            // when its entry stops being handled.
                            dialog.dismissSafely()
                        }
                    }
                    Invitation.Type.AGENCY -> {
                        viewModel.bindBeforeDialog(entry)
                        when (viewModel.getAgencyInvitationAction(entry)) {
                            // Nothing is done and complete is not called, so the entry stays in
                            // the store.
                            InvitationViewModel.AgencyInvitationAction.SKIP -> Unit
                            InvitationViewModel.AgencyInvitationAction.OPEN_CREATION -> {
                                openSubAgencyCreation(entry)
                            }
                            InvitationViewModel.AgencyInvitationAction.SHOW_DIALOG -> {
                                if (!InvitationStore.isCurrent(entry)) return@collectLatest
                                LogUtils.i(
                                    "【第四步·业务处理】展示邀请 id=${entry.invitation.id} type=${entry.invitation.type.value}",
                                    TAG
                                )

                                // The dialog stays open until a newer entry cancels this collector
                                val dialog = InvitationDialog(activity, entry)
                                try {
                                    dialog.showSafely()
                                    awaitCancellation()
                                } finally {
                                    dialog.dismissSafely()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun openSubAgencyCreation(entry: InvitationStore.Entry) {
        // This path has no earlier currency check in its branch, so the check happens here before
        // opening.
        if (!InvitationStore.isCurrent(entry)) return
        // If no web view service is registered, the method returns without completing the entry.
        val service = RouterManager.getService(IWebViewService::class.java) ?: return
        val url = InvitationH5Url.agencyCreation(entry.invitation)
        LogUtils.i(
            "【第四步·业务处理】已加入邀请代理，直接打开创建子代理页 id=${entry.invitation.id} url=$url",
            TAG
        )
        service.openWebView(activity, url)
        InvitationStore.complete(entry)
    }

    private fun openAgencyCreation(entry: InvitationStore.Entry) {
        // No currency check is needed here because the operator branch checks just before calling
        // this method.
        val service = RouterManager.getService(IWebViewService::class.java) ?: return
        val url = InvitationH5Url.agencyCreation(entry.invitation)
        LogUtils.i("【第四步·业务处理】运营邀请打开创建代理页 url=$url", TAG)
        service.openWebView(activity, url)
        // The entry is completed only after the page has been opened.
        InvitationStore.complete(entry)
    }

    private companion object {
        const val TAG = "OpenInstall"
    }
}
