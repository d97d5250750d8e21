/*
 * Holds one seat-apply list change push with user and record ids.
 */
package com.fendavia.room.model

/**
 * 房间麦位申请列表变更推送。
 */
data class RoomSeatApplyPush(
    val userId: Long,
    val nickname: String?,
    val recordId: Long
) {
    companion object {
        const val EVENT_KEY = "room_seat_apply"
    }
}
