/*
 * Adapts RoomActivity.onSeatStateChanged into a two-argument function, passing the seat state and
 * an optional RTC action, which may be null, through unchanged.
 */
package com.fendavia.room.activity

import com.fendavia.room.model.RoomSeatController

/**
 * 麦位状态中转：控制器回调直接委托给 RoomActivity.onSeatStateChanged。
 */
private class SeatStateForwarder(private val activity: RoomActivity) :
    (RoomSeatController.State, RoomSeatController.RtcAction?) -> Unit {
    override fun invoke(p1: RoomSeatController.State, p2: RoomSeatController.RtcAction?) =
        activity.onSeatStateChanged(p1, p2)
}
