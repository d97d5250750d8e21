package com.fendavia.main.checkin.model

/** 签到奖励展示项。 */
data class CheckInRewardUi(
    val iconUrl: String?,
    val name: String?,
    val count: Long,
)
