/*
 * Routes each uid and volume pair from a flow to the mic list view's onAudioVolume.
 */
package com.fendavia.room.activity

import kotlinx.coroutines.flow.FlowCollector

internal class RoomActivityAudioVolumeCollector(private val activity: RoomActivity) :
    FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        // The pair holds the uid first, then the volume.
        val (uid, volume) = value
        activity.binding.rvMic.onAudioVolume(uid, volume)
    }
}
