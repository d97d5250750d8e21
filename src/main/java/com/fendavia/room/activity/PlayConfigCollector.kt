/*
 * Stores each emitted play config on the activity before re-rendering the play row, so rendering
 * sees the new value.
 */
package com.fendavia.room.activity

import com.fendavia.room.data.model.response.PlayConfigResponse
import kotlinx.coroutines.flow.FlowCollector

internal class PlayConfigCollector(private val activity: RoomSettingsActivity) : FlowCollector<PlayConfigResponse> {
    override suspend fun emit(value: PlayConfigResponse) {
        activity.selectedPlay = value
        activity.renderRoomPlayRow()
    }
}
