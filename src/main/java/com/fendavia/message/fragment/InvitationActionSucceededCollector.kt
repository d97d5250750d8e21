/*
 * Shows a toast after each successful invitation action: an emitted true selects the agreed
 * message and false the rejected message, using requireContext.
 */
package com.fendavia.message.fragment

import com.fendavia.core.R
import com.fendavia.core.ext.toast
import kotlinx.coroutines.flow.FlowCollector

// 约请操作成功 toast 提示
internal class InvitationActionSucceededCollector(private val fragment: ChatFragment) : FlowCollector<Boolean> {

    override suspend fun emit(agree: Boolean) {
        fragment.requireContext().toast(
            if (agree) R.string.message_agency_invitation_agreed
            else R.string.message_agency_invitation_rejected
        )
    }
}
