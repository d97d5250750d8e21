package com.fendavia.room.activity

/**
 * Returns only when the volume flow completes or collection is cancelled.
 */
suspend fun observeAudioVolumes(activity: RoomActivity) =
    activity.viewModel.audioVolumes.collect(RoomActivityAudioVolumeCollector(activity))
