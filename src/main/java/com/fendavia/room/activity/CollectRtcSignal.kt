/*
 * Suspends, rendering each rtcSignal value through renderRtcSignal as it is emitted.
 */
package com.fendavia.room.activity

internal suspend fun RoomActivity.collectRtcSignal() {
    viewModel.rtcSignal.collect { renderRtcSignal(it) }
}
