/*
 * Feeds bullet-screen pushes from the view model to the activity; ends only by throwing, such as
 * on cancellation.
 */
package com.fendavia.room.activity

suspend fun observeBulletScreenPushes(activity: RoomActivity): Nothing =
    activity.viewModel.bulletScreenPushes.collect(RoomActivityBulletScreenCollector(activity))
