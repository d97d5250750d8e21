/*
 * Feeds the view model's car pushes to the activity; ends only by throwing, never by returning.
 */
package com.fendavia.room.activity

suspend fun observeCarPushes(activity: RoomActivity): Nothing =
    activity.viewModel.carPushes.collect(RoomActivityCarCollector(activity))
