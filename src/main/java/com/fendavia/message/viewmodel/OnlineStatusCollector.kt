/*
 * Copies the peer's entry from each online-status map into the view model, and an absent peer sets
 * null.
 */
package com.fendavia.message.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class OnlineStatusCollector(private val viewModel: ChatViewModel) : FlowCollector<Map<String, Boolean>> {
    override suspend fun emit(value: Map<String, Boolean>) {
        viewModel._online.value = value[viewModel.peerUserId]
    }
}
