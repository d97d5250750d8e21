/*
 * Maps an agency-invitation message to card flags, or null for other kinds or a missing payload,
 * keeping the raw status code.
 */
package com.fendavia.message.mapper

import com.fendavia.im.model.ChatMessage

object AgencyInvitationCardMapper {
    data class Content(
        val status: Int,
        val showActions: Boolean,
        val actionsEnabled: Boolean,
        val showStatus: Boolean,
        val waitingForResponse: Boolean
    )

    fun map(message: ChatMessage, actionState: Int? = null): Content? {
        if (message.kind != ChatMessage.Kind.AGENCY_INVITATION) return null
        val credential = message.agencyInvitation ?: return null
        /**
         * A negative actionState falls back to the stored status, so -1 with a stored 2 yields 2.
         */
        val status = actionState?.takeIf { it >= 0 } ?: credential.status
        val pending = status == 0
        val showActions = pending && !message.isSelf
        val waiting = pending && message.isSelf
        /**
         * showStatus holds only when waiting or for codes 1 and 2, so any other code shows neither
         * status nor actions.
         */
        return Content(
            status = status,
            showActions = showActions,
            actionsEnabled = showActions && actionState == null && credential.applyId > 0L,
            showStatus = waiting || status == 1 || status == 2,
            waitingForResponse = waiting
        )
    }
}
