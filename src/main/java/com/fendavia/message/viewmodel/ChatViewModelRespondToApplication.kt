/*
 * Sends an agree or reject for an agency application and records the outcome in
 * _applicationActionStates, keyed by applyId.
 */
package com.fendavia.message.viewmodel

import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.im.model.ChatMessage

/**
 * 处理代理申请的同意/拒绝。
 * 成功时记录处理状态，失败或异常时移除该 applyId 的处理状态。
 */
internal suspend fun ChatViewModel.respondToApplication(
    agree: Boolean,
    applyId: Long,
    message: ChatMessage
) {
    var succeeded = false
    try {
        val result = if (agree) {
            invitationRepository.agreeApplication(applyId, message.messageKey)
        } else {
            invitationRepository.rejectApplication(applyId, message.messageKey)
        }
        when (result) {
            is ApiResult.Success -> {
                succeeded = true
                // An existing non-negative status is kept; otherwise agree stores 1 and reject
                // stores 2, e.g. a missing or -1 entry becomes 1 on agree.
                val status = _applicationActionStates.value[applyId]?.takeIf { it >= 0 }
                    ?: if (agree) 1 else 2
                _applicationActionStates.value = _applicationActionStates.value + (applyId to status)
            }
            is ApiResult.Error -> {
                LogUtils.w("代理申请处理失败 applyId=$applyId agree=$agree ${result.detail()}", "TencentIM")
                postError(result.message)
            }
        }
    } finally {
        // Runs after errors, thrown exceptions or cancellation alike, removing the applyId entry
        // from the map.
        if (!succeeded) _applicationActionStates.value = _applicationActionStates.value - applyId
    }
}
