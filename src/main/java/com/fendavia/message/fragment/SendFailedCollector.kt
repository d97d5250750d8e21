package com.fendavia.message.fragment

import com.fendavia.core.R
import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import kotlinx.coroutines.flow.FlowCollector

// 私聊发送失败 toast
internal class SendFailedCollector(private val fragment: ChatFragment) : FlowCollector<Unit> {

    /**
     * The failed bubble itself stays in the list with its retry mark; this only tells the user.
     */
    override suspend fun emit(value: Unit) {
        LogUtils.w("私聊发送失败", "TencentIM")
        fragment.requireContext().toast(R.string.message_chat_send_failed)
    }
}
