/*
 * Singleton collector that only logs the admin flag of the user's own info, and returns early on
 * null emissions without logging.
 */
package com.fendavia.message.fragment

import com.fendavia.core.utils.LogUtils
import com.fendavia.data.user.model.MyInfoResponse
import kotlinx.coroutines.flow.FlowCollector

// 本人信息
internal object MyInfoCollector : FlowCollector<MyInfoResponse?> {

    override suspend fun emit(info: MyInfoResponse?) {
        info ?: return
        LogUtils.d("私聊详情页面，收到本人数据 isAdmin=${info.isAdmin}", "TencentIM")
    }
}
