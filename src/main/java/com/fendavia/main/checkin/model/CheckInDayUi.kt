/*
 * Display data for one check-in day: its number, state, rewards and current flag.
 */
package com.fendavia.main.checkin.model

data class CheckInDayUi(
    val day: Int,
    val isCurrent: Boolean,
    val state: CheckInDayState,
    val rewards: List<CheckInRewardUi>,
)
