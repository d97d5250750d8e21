/*
 * Forwards each emitted map of application action states, unchanged, to the chat fragment's
 * message adapter.
 */
package com.fendavia.message.fragment

import kotlinx.coroutines.flow.FlowCollector

// 代理申请项操作状态变更
internal class ApplicationActionStatesCollector(private val fragment: ChatFragment) : FlowCollector<Map<Long, Int>> {

    override suspend fun emit(states: Map<Long, Int>) {
        fragment.messageAdapter.updateApplicationActionStates(states)
    }
}
