package com.fendavia.room.viewmodel

import com.fendavia.core.base.BaseViewModel
import com.fendavia.room.data.model.response.ChatRoomSeatResponse
import com.fendavia.rtc.RtcEngineObserver

class RoomViewModel : BaseViewModel(), RtcEngineObserver {

    /**
     * Every field has a default, so Kotlin also emits a no-argument constructor; type stays -1
     * when not supplied, and seatList entries may themselves be null.
     */
    private data class SeatLayoutRaw(
        val type           : Int = -1,
        val seatLayoutType : Int? = null,
        val seatList       : List<ChatRoomSeatResponse?>? = null
    )

    private data class SeatTypeChangeRaw(
        val type     : Int = -1,
        val seatType : Int? = null
    )

    private data class SeatLockRaw(
        val type   : Int = -1,
        val seatNo : Int? = null
    )

    private data class SeatHotStatusRaw(
        val type          : Int = -1,
        val seatHotStatus : Int? = null
    )

    /**
     * Absent values fall back to 0 or -1 rather than null, so seatNo -1 is indistinguishable from
     * an omitted seat number.
     */
    private data class SeatInviteRaw(
        val type     : Int = -1,
        val roomId   : Long = 0L,
        val nickname : String? = null,
        val recordId : Long = 0L,
        val seatNo   : Int = -1
    )

    private data class SilenceRaw(
        val type     : Int = -1,
        val nickname : String? = null,
        val userId   : Long = 0L,
        val gender   : Int? = null,
        val status   : Boolean = false
    )

    /**
     * Unlike the other payloads this one is public, so code outside RoomViewModel can construct
     * it.
     */
    data class VipEntryRaw(
        val type         : Int = -1,
        val userId       : Long = 0L,
        val vipLevel     : Int = 0,
        val animation    : String? = null,
        val nickname     : String? = null,
        val avatar       : String? = null,
        val wealthLevel  : Int = 0,
    )
}
