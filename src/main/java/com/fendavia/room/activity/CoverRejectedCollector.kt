/*
 * Reacts to each coverRejected emission by first resetting the room cover, then showing the
 * review-failed string as a toast.
 */
package com.fendavia.room.activity

import com.fendavia.core.R
import com.fendavia.core.ext.toast
import kotlinx.coroutines.flow.FlowCollector

internal class CoverRejectedCollector(private val activity: RoomSettingsActivity) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        activity.resetRoomCover()
        activity.toast(activity.getString(R.string.room_cover_review_failed))
    }
}
