/*
 * Suspends, forwarding each play bet update to onPlayBetPush one at a time.
 */
package com.fendavia.room.activity

internal suspend fun RoomActivity.collectPlayBetUpdates() {
    viewModel.playBetUpdates.collect { onPlayBetPush(it) }
}
