/*
 * Collects the service's room-message flow into a RoomMessageCollector bound to this view model.
 */
package com.fendavia.room.viewmodel

import com.fendavia.router.service.IMessageService

internal suspend fun RoomViewModel.observeRoomMessages(service: IMessageService) {
    service.roomMessages().collect(RoomMessageCollector(this))
}
