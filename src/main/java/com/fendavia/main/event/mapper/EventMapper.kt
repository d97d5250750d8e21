/*
 * Converts invitation event responses to card models and drops any entry whose status code matches
 * no EventStatus, so the output can be shorter than the input.
 */
package com.fendavia.main.event.mapper

import com.fendavia.data.invitation.InvitationEventResp
import com.fendavia.main.event.model.EventCardUi
import com.fendavia.main.event.model.EventStatus

object EventMapper {

    fun toCardUiList(list: List<InvitationEventResp>): List<EventCardUi> =
        list.mapNotNull { it.toCardUiOrNull() }

    private fun InvitationEventResp.toCardUiOrNull(): EventCardUi? =
        EventStatus.fromValue(status)?.let { eventStatus ->
            EventCardUi(
                title = title,
                imageUrl = image,
                link = link,
                status = eventStatus,
            )
        }
}
