/*
 * Check-in info response; every field defaults, so a bare instance reads as no check-in and zero
 * days.
 */
package com.fendavia.data.checkin.model

data class CheckInInfoResp(
    val lastCheckInTime: String? = null,
    val checkInDay: Int = 0,
    val checkIn: Boolean = false,
    val isNewCheckIn: Boolean = false,
    val rewardsConfig: String? = null,
    val recommendGiftId: Long? = null,
    val recommendGameId: Long? = null,
)
