/*
 * Feeds the view model's invitation action states into InvitationActionStatesCollector, suspending
 * until the flow completes.
 */
package com.fendavia.message.fragment

internal class InvitationActionStatesObserver(private val fragment: ChatFragment) {

    suspend fun observe() {
        fragment.viewModel.invitationActionStates.collect(InvitationActionStatesCollector(fragment))
    }
}
