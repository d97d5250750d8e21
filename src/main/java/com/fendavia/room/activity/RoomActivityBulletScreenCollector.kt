/*
 * Passes each bullet-screen push from a flow to the activity's onBulletScreenPush handler, one
 * call per value.
 */
package com.fendavia.room.activity

import com.fendavia.room.model.RoomBulletScreenPush

import kotlinx.coroutines.flow.FlowCollector

internal class RoomActivityBulletScreenCollector(private val activity: RoomActivity) :
    FlowCollector<RoomBulletScreenPush> {
    override suspend fun emit(value: RoomBulletScreenPush) = activity.onBulletScreenPush(value)
}
