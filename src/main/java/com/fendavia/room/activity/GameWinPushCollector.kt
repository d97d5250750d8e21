/*
 * Wraps onGameWinPush as a flow collector, so each game win push reaches the activity one at a
 * time, in the order it is emitted.
 */
package com.fendavia.room.activity

import com.fendavia.room.model.RoomGameWinPush

import kotlinx.coroutines.flow.FlowCollector

internal class GameWinPushCollector(private val activity: RoomActivity) : FlowCollector<RoomGameWinPush> {
    override suspend fun emit(value: RoomGameWinPush) {
        activity.onGameWinPush(value)
    }
}
