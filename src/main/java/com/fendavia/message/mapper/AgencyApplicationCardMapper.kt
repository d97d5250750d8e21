/*
 * Turns an agency-application chat message into card state, or null for any other kind or a
 * missing payload. A non-negative actionState overrides the stored status: 0, 1 and 2 map to
 * PENDING, AGREED and REJECTED, and anything else maps to FAILED.
 */
package com.fendavia.message.mapper

import com.fendavia.im.model.ChatMessage

object AgencyApplicationCardMapper {
    enum class Status { PENDING, AGREED, REJECTED, FAILED }

    data class Content(
        val status: Status,
        val showActions: Boolean,
        val actionsEnabled: Boolean,
        val waitingForResponse: Boolean
    )

    fun map(message: ChatMessage, actionState: Int? = null): Content? {
        if (message.kind != ChatMessage.Kind.AGENCY_APPLICATION) return null
        val credential = message.agencyApplication ?: return null
        val state = (actionState?.takeIf { it >= 0 } ?: credential.status).let { value ->
            when (value) {
                0 -> Status.PENDING
                1 -> Status.AGREED
                2 -> Status.REJECTED
                else -> Status.FAILED
            }
        }
        /**
         * A pending card gives actions to the receiver and a waiting state to the sender. Any
         * non-null actionState, even a negative one, disables those actions.
         */
        val showActions = state == Status.PENDING && !message.isSelf
        return Content(
            status = state,
            showActions = showActions,
            actionsEnabled = showActions && actionState == null && credential.applyId > 0L && message.messageKey.isNotBlank(),
            waitingForResponse = state == Status.PENDING && message.isSelf
        )
    }
}
