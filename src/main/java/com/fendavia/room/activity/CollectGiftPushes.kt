/*
 * Suspends, passing each gift push from the view model to onGiftPush.
 */
package com.fendavia.room.activity

internal suspend fun RoomActivity.collectGiftPushes() {
    viewModel.giftPushes.collect { onGiftPush(it) }
}
