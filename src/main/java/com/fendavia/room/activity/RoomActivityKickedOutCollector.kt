/*
 * Calls the activity's onKickedOut for every signal the flow emits, since the Unit value carries
 * no data.
 */
package com.fendavia.room.activity

import kotlinx.coroutines.flow.FlowCollector

internal class RoomActivityKickedOutCollector(private val activity: RoomActivity) :
    FlowCollector<Unit> {
    override suspend fun emit(value: Unit) = activity.onKickedOut()
}
