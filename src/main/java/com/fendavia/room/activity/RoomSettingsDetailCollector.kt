/*
 * Caches each emitted room detail in pendingDetail, then applies it, so the cache is already set
 * when applyRoomDetail runs.
 */
package com.fendavia.room.activity

import com.fendavia.room.data.model.response.ChatRoomDetailResponse
import kotlinx.coroutines.flow.FlowCollector

internal class RoomSettingsDetailCollector(private val activity: RoomSettingsActivity) : FlowCollector<ChatRoomDetailResponse> {
    override suspend fun emit(value: ChatRoomDetailResponse) {
        activity.pendingDetail = value
        activity.applyRoomDetail(value)
    }
}
