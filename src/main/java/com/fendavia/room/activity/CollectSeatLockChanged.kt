/*
 * Suspends, destructuring each emission into a seat number and lock flag for applySeatLock.
 */
package com.fendavia.room.activity

internal suspend fun RoomActivity.collectSeatLockChanged() {
    viewModel.seatLockChanged.collect { (seatNo, locked) -> applySeatLock(seatNo, locked) }
}
