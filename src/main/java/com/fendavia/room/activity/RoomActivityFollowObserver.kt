/*
 * Feeds the view model's follow pushes to the activity; ends only by throwing, never by returning.
 */
package com.fendavia.room.activity

suspend fun observeFollowPushes(activity: RoomActivity): Nothing =
    activity.viewModel.followPushes.collect(RoomActivityFollowCollector(activity))
