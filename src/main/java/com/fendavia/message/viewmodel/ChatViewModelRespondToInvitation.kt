/*
 * Sends an agree or reject for an in-chat endorsement invitation, updates _invitationActionStates
 * for applyId, and on success emits agree through _invitationActionSucceeded.
 */
package com.fendavia.message.viewmodel

import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult

/** 处理会话内代言邀请的同意/拒绝。 */
internal suspend fun ChatViewModel.respondToInvitation(agree: Boolean, applyId: Long) {
    var succeeded = false
    try {
        val result = if (agree) {
            invitationRepository.agree(applyId.toString())
        } else {
            invitationRepository.reject(applyId.toString())
        }
        when (result) {
            is ApiResult.Success -> {
                succeeded = true
                // A non-negative existing status survives; else agree gives 1 and reject 2, so an
                // entry of -1 is replaced.
                val status = _invitationActionStates.value[applyId]?.takeIf { it >= 0 }
                    ?: if (agree) 1 else 2
                _invitationActionStates.value = _invitationActionStates.value + (applyId to status)
                // 仅在后端确认成功后通知聊天页。
                _invitationActionSucceeded.emit(agree)
                LogUtils.i("代言邀请处理成功 applyId=$applyId agree=$agree", "TencentIM")
            }
            is ApiResult.Error -> {
                LogUtils.w("代言邀请处理失败 applyId=$applyId agree=$agree ${result.detail()}", "TencentIM")
                postError(result.message)
            }
        }
    } finally {
        // Errors and exceptions thrown before success is recorded remove applyId; a failure during
        // emit leaves the new status in place.
        if (!succeeded) _invitationActionStates.value = _invitationActionStates.value - applyId
    }
}
