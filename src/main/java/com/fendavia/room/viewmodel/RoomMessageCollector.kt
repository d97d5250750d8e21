package com.fendavia.room.viewmodel

import com.fendavia.core.model.ImRoomMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Feeds each IM room message to the view model's dispatcher, one at a time in arrival order.
 */
internal class RoomMessageCollector(private val viewModel: RoomViewModel) : FlowCollector<ImRoomMessage> {

    override suspend fun emit(value: ImRoomMessage) {
        viewModel.dispatchRoomMessage(value)
    }
}
