/*
 * Sends the view model's invitation success flags to InvitationActionSucceededCollector until the
 * flow completes.
 */
package com.fendavia.message.fragment

internal class InvitationActionSucceededObserver(private val fragment: ChatFragment) {

    suspend fun observe() {
        fragment.viewModel.invitationActionSucceeded.collect(InvitationActionSucceededCollector(fragment))
    }
}
