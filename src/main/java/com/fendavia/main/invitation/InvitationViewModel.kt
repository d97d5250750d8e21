/*
 * Decides, for each invitation kind, whether to bind it, open a confirmation screen or drop it,
 * based on a freshly fetched profile. Each check method calls InvitationStore.isCurrent before and
 * after the suspending myInfo call, so a response that arrives after the entry stopped being
 * current is ignored. Every rejecting path, including a failed fetch, calls
 * InvitationStore.complete to end the entry. Both bind methods first pass through
 * markBindingRequested, so a repeated request for the same entry returns early when that call
 * reports false.
 */
package com.fendavia.main.invitation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendavia.core.R
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.invitation.InvitationRepository
import com.fendavia.data.user.UserRepository
import kotlinx.coroutines.launch

/**
 * 统一处理普通用户、主播和运营三类 OpenInstall 邀请的个人资料判断与绑定。
 */
class InvitationViewModel : ViewModel() {

    private val repository by lazy { InvitationRepository() }
    private val userRepository by lazy { UserRepository() }

    /** 绑定普通用户邀请，绑定请求在后台执行，邀请随即结束。 */
    fun bindUser(entry: InvitationStore.Entry) {
        // A false result means a bind was already requested for this entry, so nothing is sent
        // again and the entry is not completed here.
        if (!InvitationStore.markBindingRequested(entry)) return
        LogUtils.i("【第四步·业务处理】绑定普通用户邀请 id=${entry.invitation.id}", "OpenInstall")
        // The bind runs in viewModelScope, so clearing the view model cancels it, and its result
        // is never read.
        viewModelScope.launch {
            repository.bind(entry.invitation.id)
        }
        // Completion happens right after launching, without waiting for the bind request to
        // finish.
        InvitationStore.complete(entry)
    }

    /** 在弹窗前静默完成业务绑定；同一邀请只绑定一次。 */
    suspend fun bindBeforeDialog(entry: InvitationStore.Entry) {
        if (!InvitationStore.markBindingRequested(entry)) return
        LogUtils.i("【第四步·业务处理】静默绑定邀请 id=${entry.invitation.id} type=${entry.invitation.type.value}", "OpenInstall")
        // Unlike bindUser, this suspends until the bind returns and leaves the entry open for the
        // dialog flow that follows.
        repository.bind(entry.invitation.id)
    }

    /**
     * 读取最新资料，判断当前账号是否可以进入运营邀请确认界面。
     *
     * @return true 表示当前用户没有代理；false 表示已取消或已处理跳过。
     */
    suspend fun shouldOpenOperatorPage(entry: InvitationStore.Entry): Boolean {
        if (!InvitationStore.isCurrent(entry)) return false
        val result = userRepository.myInfo()
        // The profile request suspends, so the entry may have been replaced or ended meanwhile; a
        // stale result is dropped without completing anything.
        if (!InvitationStore.isCurrent(entry)) return false
        return when (result) {
            is ApiResult.Success -> {
                val agentId = result.data.agentId
                // Any non-null agentId ends the operator invitation, whatever its value.
                if (agentId != null) {
                    LogUtils.i("【第四步·业务处理】已有代理，结束运营邀请 id=${entry.invitation.id} agentId=$agentId", "OpenInstall")
                    InvitationStore.complete(entry)
                    false
                } else {
                    true
                }
            }

            is ApiResult.Error -> {
                LogUtils.w(
                    "【第四步·业务处理】获取个人资料失败，结束运营邀请 id=${entry.invitation.id} code=${result.code} msg=${result.message}",
                    "OpenInstall"
                )
                InvitationStore.complete(entry)
                false
            }
        }
    }

    /** 仅当最新资料明确显示 isAgent 为 false 且没有 agentId 时，允许进入主播邀请确认弹窗。 */
    suspend fun shouldShowHostDialog(entry: InvitationStore.Entry): Boolean {
        if (!InvitationStore.isCurrent(entry)) return false
        val result = userRepository.myInfo()
        if (!InvitationStore.isCurrent(entry)) return false
        return when (result) {
            is ApiResult.Success -> {
                val info = result.data
                // isAgent is nullable: true, or any agentId at all, skips with a toast even when
                // isAgent is false.
                if (info.isAgent == true || info.agentId != null) {
                    LogUtils.i("【第四步·业务处理】跳过主播邀请 id=${entry.invitation.id} isAgent=${info.isAgent} agentId=${info.agentId}", "OpenInstall")
                    R.string.invitation_already_joined_agency.toast()
                    InvitationStore.complete(entry)
                    false
                } else if (info.isAgent == false) {
                    true
                } else {
                    // Reached only when isAgent is null and agentId is null; the entry ends
                    // without a toast.
                    LogUtils.w("【第四步·业务处理】个人资料缺少 isAgent，结束主播邀请 id=${entry.invitation.id}", "OpenInstall")
                    InvitationStore.complete(entry)
                    false
                }
            }

            is ApiResult.Error -> {
                LogUtils.w(
                    "【第四步·业务处理】获取个人资料失败，结束主播邀请 id=${entry.invitation.id} code=${result.code} msg=${result.message}",
                    "OpenInstall"
                )
                InvitationStore.complete(entry)
                false
            }
        }
    }

    /** 根据个人资料决定公会邀请是弹窗确认、直接进入创建页还是跳过。 */
    suspend fun getAgencyInvitationAction(entry: InvitationStore.Entry): AgencyInvitationAction {
        // A stale entry returns SKIP without calling complete, unlike the profile-based skips
        // below.
        if (!InvitationStore.isCurrent(entry)) return AgencyInvitationAction.SKIP
        val result = userRepository.myInfo()
        if (!InvitationStore.isCurrent(entry)) return AgencyInvitationAction.SKIP
        return when (result) {
            is ApiResult.Success -> {
                val info = result.data
                when {
                    info.isAgent == true -> {
                        LogUtils.i("【第四步·业务处理】当前用户是代理，跳过公会邀请 id=${entry.invitation.id}", "OpenInstall")
                        R.string.invitation_already_joined_agency.toast()
                        InvitationStore.complete(entry)
                        AgencyInvitationAction.SKIP
                    }
                    // With isAgent false, an agentId equal to this invitation's id means the user
                    // already belongs to it, so creation opens directly; for example agentId 42
                    // with invitation id 42 gives OPEN_CREATION, while agentId 7 gives SKIP.
                    info.isAgent == false -> when (info.agentId) {
                        null -> AgencyInvitationAction.SHOW_DIALOG
                        entry.invitation.id -> AgencyInvitationAction.OPEN_CREATION
                        else -> {
                            LogUtils.i("【第四步·业务处理】已加入其他代理，跳过公会邀请 id=${entry.invitation.id} agentId=${info.agentId}", "OpenInstall")
                            R.string.invitation_already_joined_agency.toast()
                            InvitationStore.complete(entry)
                            AgencyInvitationAction.SKIP
                        }
                    }
                    else -> {
                        LogUtils.w("【第四步·业务处理】个人资料缺少 isAgent，结束公会邀请 id=${entry.invitation.id}", "OpenInstall")
                        InvitationStore.complete(entry)
                        AgencyInvitationAction.SKIP
                    }
                }
            }

            is ApiResult.Error -> {
                // A failed profile fetch ends the invitation with no toast.
                LogUtils.w("【第四步·业务处理】获取个人资料失败，结束公会邀请 id=${entry.invitation.id} code=${result.code} msg=${result.message}", "OpenInstall")
                InvitationStore.complete(entry)
                AgencyInvitationAction.SKIP
            }
        }
    }

    /** 公会邀请的处理方式。 */
    enum class AgencyInvitationAction {
        /**
         * Returned only when isAgent is false and agentId is null.
         */
        SHOW_DIALOG,
        /**
         * Returned only when isAgent is false and agentId equals the invitation id.
         */
        OPEN_CREATION,
        /**
         * The entry was either not current or has already been completed by the caller of this
         * value.
         */
        SKIP
    }

}
