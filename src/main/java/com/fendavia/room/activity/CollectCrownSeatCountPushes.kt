/*
 * Suspends, handing each crown seat count push to onCrownSeatCountPush in order.
 */
package com.fendavia.room.activity

internal suspend fun RoomActivity.collectCrownSeatCountPushes() {
    viewModel.crownSeatCountPushes.collect { onCrownSeatCountPush(it) }
}
