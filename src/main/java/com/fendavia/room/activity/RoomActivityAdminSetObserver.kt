/*
 * Feeds the view model's admin-set pushes to the activity; ends only by throwing, such as on
 * cancellation.
 */
package com.fendavia.room.activity

suspend fun observeAdminSetPushes(activity: RoomActivity): Nothing =
    activity.viewModel.adminSetPushes.collect(RoomActivityAdminSetCollector(activity))
