/*
 * Returns doMinimize bound to this activity as a no-argument callback.
 */
package com.fendavia.room.activity

private fun RoomActivity.minimizeRoomAction(): () -> Unit = ::doMinimize
