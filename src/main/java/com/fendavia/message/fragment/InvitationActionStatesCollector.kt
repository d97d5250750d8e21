/*
 * Forwards each emitted map of invitation action states, unchanged, to the chat fragment's message
 * adapter.
 */
package com.fendavia.message.fragment

import kotlinx.coroutines.flow.FlowCollector

// 经纪约请求项操作状态变更
internal class InvitationActionStatesCollector(private val fragment: ChatFragment) : FlowCollector<Map<Long, Int>> {

    override suspend fun emit(states: Map<Long, Int>) {
        fragment.messageAdapter.updateInvitationActionStates(states)
    }
}
