/*
 * Adapts a GiftDialog to a FlowCollector, so each emitted popup config triggers
 * renderRechargeTrigger.
 */
package com.fendavia.room.dialog

import com.fendavia.data.appnormal.resp.RoomChatPopupConfigResp
import kotlinx.coroutines.flow.FlowCollector

/** 充值触发流的收集器，未在包外使用，保持 internal。 */
internal class RechargeTriggerCollector(private val dialog: GiftDialog) : FlowCollector<RoomChatPopupConfigResp> {
    override suspend fun emit(value: RoomChatPopupConfigResp) {
        // The emitted value itself is not read.
        dialog.renderRechargeTrigger()
    }
}
