/*
 * Wraps openPlayWeb as a collector of play items and passes a null item through unchanged for the
 * activity to handle.
 */
package com.fendavia.room.activity

import com.fendavia.room.model.PlaylistItem

import kotlinx.coroutines.flow.FlowCollector

internal class PlayWebCollector(private val activity: RoomActivity) : FlowCollector<PlaylistItem?> {
    override suspend fun emit(value: PlaylistItem?) {
        activity.openPlayWeb(value)
    }
}
