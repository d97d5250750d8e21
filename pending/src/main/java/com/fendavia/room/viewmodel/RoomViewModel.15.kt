package com.fendavia.room.viewmodel

import com.google.gson.annotations.SerializedName
import com.fendavia.core.base.BaseViewModel
import com.fendavia.network.model.PageResult
import com.fendavia.room.data.model.response.ChatRoomMemberResponse
import com.fendavia.room.data.model.response.ChatRoomSeatResponse
import com.fendavia.rtc.RtcEngineObserver

/**
 * The nested Raw classes give every field a default, so a push that omits a field yields -1, 0,
 * null or an empty list rather than failing; a check for -1 tells "not sent" apart from a real
 * seat or type.
 */
class RoomViewModel : BaseViewModel(), RtcEngineObserver {

    /** 房间成员变化 */
    private data class MemberChangeRaw(
        val type: Int = -1,
        val updateType: Int = -1,
        val nickname: String? = null,
        val userId: Long = 0,
        val timestamp: Long = 0,
        val memberList: PageResult<ChatRoomMemberResponse>? = null
    )

    /** 麦位状态变化 */
    private data class MicStatusRaw(
        val type: Int = -1,
        val roomId: Long = 0,
        val userId: Long = 0,
        val seatNo: Int = -1,
        val micStatus: Boolean? = null,
        val isOwner: Boolean = false
    )

    // 广播发送用的我方资料快照
    private data class MyBroadcastProfile(
        val nickname: String?,
        val avatarUrl: String?,
        val wealthLevel: Int
    )

    /**
     * playBet is filled from the JSON key "roomGameCoin", so the property can be renamed freely
     * but the annotation must keep that key; it stays null when the key is absent.
     */
    private data class PlayBetUpdateRaw(
        val type: Int = -1,
        val content: String? = null,
        @SerializedName("roomGameCoin") val playBet: Long? = null,
        val timestamp: Long = 0
    )

    /** 上麦申请 */
    private data class SeatApplyRaw(
        val type: Int = -1,
        val roomId: Long = 0,
        val userId: Long = 0,
        val nickname: String? = null,
        val recordId: Long = 0
    )

    /** 上麦通过 */
    private data class SeatApprovedRaw(
        val type: Int = -1,
        val roomId: Long = 0,
        val seatNo: Int = -1
    )

    /** 麦位变化推送 */
    private data class SeatChangeRaw(
        val type: Int = -1,
        val userId: Long = 0,
        val timestamp: Long = 0,
        val userReceivedCoins: Long? = null,
        val seatList: List<ChatRoomSeatResponse> = emptyList()
    )

}
