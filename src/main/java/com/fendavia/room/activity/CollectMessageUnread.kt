/*
 * Hands invoke to the activity's observeMessageUnread instead of collecting a view model flow
 * here.
 */
package com.fendavia.room.activity

internal class CollectMessageUnread(private val activity: RoomActivity) {
    suspend operator fun invoke() {
        activity.observeMessageUnread()
    }
}
