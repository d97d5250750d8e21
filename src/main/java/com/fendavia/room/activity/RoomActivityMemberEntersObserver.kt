/*
 * Feeds member-enter events from the view model through RoomActivityMemberEntersCollector; ends
 * only by throwing, never by returning.
 */
package com.fendavia.room.activity

suspend fun observeMemberEnters(activity: RoomActivity): Nothing =
    activity.viewModel.memberEnters.collect(RoomActivityMemberEntersCollector(activity))
