package com.fendavia.room.activity

import com.fendavia.room.model.PlaylistItem

import kotlinx.coroutines.flow.FlowCollector

/** Updates the play entry icon for each room play item. */
internal class PlayEntryIconCollector(private val activity: RoomActivity) : FlowCollector<PlaylistItem?> {
    /**
     * Null items pass through too and reach renderPlayEntryIcon unfiltered.
     */
    override suspend fun emit(value: PlaylistItem?) {
        activity.renderPlayEntryIcon(value)
    }
}
