/*
 * Logs each emitted error message as a warning, then shows it as a toast; requireContext throws if
 * the fragment is detached when a message arrives.
 */
package com.fendavia.message.fragment

import com.fendavia.core.ext.toast
import com.fendavia.core.utils.LogUtils
import kotlinx.coroutines.flow.FlowCollector

// 私聊错误提示 toast
internal class ErrorMessageCollector(private val fragment: ChatFragment) : FlowCollector<String> {

    override suspend fun emit(message: String) {
        LogUtils.w("私聊错误提示 msg=$message", "TencentIM")
        fragment.requireContext().toast(message)
    }
}
