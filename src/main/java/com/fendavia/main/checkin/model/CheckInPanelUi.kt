/*
 * Display state for the check-in panel: title string resource, title size in sp, days, and whether
 * check-in is allowed.
 */
package com.fendavia.main.checkin.model

import androidx.annotation.StringRes

data class CheckInPanelUi(
    @StringRes val titleRes: Int,
    val titleSizeSp: Float,
    val days: List<CheckInDayUi>,
    val canCheckIn: Boolean,
)
