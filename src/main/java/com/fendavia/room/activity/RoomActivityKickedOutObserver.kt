/*
 * Feeds the view model's kicked-out signals to the activity; ends only by throwing, never by
 * returning.
 */
package com.fendavia.room.activity

suspend fun observeKickedOut(activity: RoomActivity): Nothing =
    activity.viewModel.roomKickedOut.collect(RoomActivityKickedOutCollector(activity))
