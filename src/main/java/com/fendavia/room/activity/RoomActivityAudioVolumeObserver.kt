/*
 * Feeds every audio-volume pair from the view model into the mic list; never returns normally.
 */
package com.fendavia.room.activity

suspend fun observeAudioVolumes(activity: RoomActivity): Nothing =
    activity.viewModel.audioVolumes.collect(RoomActivityAudioVolumeCollector(activity))
