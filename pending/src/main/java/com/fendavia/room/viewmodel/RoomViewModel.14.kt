package com.fendavia.room.viewmodel

import com.fendavia.core.base.BaseViewModel
import com.fendavia.rtc.RtcEngineObserver

class RoomViewModel : BaseViewModel(), RtcEngineObserver {

    /**
     * Every field has a default, so the class gets a no-argument constructor; absent fields come
     * out null, 0, or -1 for type.
     */
    private data class FollowRaw(
        val type: Int = -1,
        val nickname: String? = null,
        val gender: Int? = null,
        val userId: Long = 0,
        val userLevel: Int? = null,
        val anchorLevel: Int? = null,
        val vip: Boolean? = null,
        val vipLevel: Int? = null,
        val isAdminLevel: Int? = null,
        val levelLabel: String? = null
    )

    /**
     * userInfo stays null when absent, so winner details must be null-checked before use.
     */
    private data class GameWinRaw(
        val type: Int = -1,
        val roomId: Long = 0,
        val gameName: String? = null,
        val winCoin: Long? = null,
        val userInfo: GameWinUserRaw? = null
    )

    private data class GameWinUserRaw(
        val id: Long = 0,
        val nickname: String? = null,
        val avatar: String? = null,
        val gender: Int? = null,
        val userLevel: Int? = null,
        val anchorLevel: Int? = null,
        val vip: Boolean? = null,
        val vipLevel: Int? = null,
        val isAdminLevel: Int? = null,
        val levelLabel: String? = null
    )

    /**
     * Missing roomId and timestamp default to 0, so an absent value cannot be told apart from a
     * real zero.
     */
    private data class KickOutRaw(
        val type: Int = -1,
        val roomId: Long = 0,
        val timestamp: Long = 0
    )

}
