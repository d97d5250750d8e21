/*
 * Suspends, showing the seat-apply-sent toast for every emission and ignoring the emitted value.
 */
package com.fendavia.room.activity

import com.fendavia.core.R
import com.fendavia.core.ext.toast

internal suspend fun RoomActivity.collectSeatApplySent() {
    viewModel.seatApplySent.collect { toast(R.string.room_seat_apply_sent) }
}
