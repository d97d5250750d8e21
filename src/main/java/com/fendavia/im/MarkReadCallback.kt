/*
 * Only logs the outcome of marking a one-to-one conversation as read. Neither path reports back to
 * a caller, so a failure shows up only in the log.
 */
package com.fendavia.im

import com.fendavia.core.utils.LogUtils
import com.tencent.imsdk.v2.V2TIMCallback

class MarkReadCallback(
    private val userId: String,
) : V2TIMCallback {
    override fun onSuccess() {
        LogUtils.i(
            message = "IM 私聊标已读成功 userId=$userId",
            tag = "TencentIM",
        )
    }

    override fun onError(code: Int, desc: String?) {
        LogUtils.e(
            message = "IM 私聊标已读失败 userId=$userId code=$code msg=$desc",
            tag = "TencentIM",
        )
    }
}
