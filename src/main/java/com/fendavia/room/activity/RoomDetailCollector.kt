package com.fendavia.room.activity

import com.fendavia.room.data.model.response.ChatRoomDetailResponse

import kotlinx.coroutines.flow.FlowCollector

/**
 * Renders a room detail only when it is non-null and not the instance
 * that was rendered last.
 */
internal class RoomDetailCollector(private val activity: RoomActivity) : FlowCollector<ChatRoomDetailResponse?> {
    override suspend fun emit(value: ChatRoomDetailResponse?) {
        val detail = value ?: return
        // Compares by identity, so an equal but new instance renders again.
        if (detail === activity.renderedDetail) return
        activity.renderedDetail = detail
        activity.renderRoomDetail(detail)
        // Runs only after a new detail has rendered.
        activity.consumeAutoPanel()
    }
}
