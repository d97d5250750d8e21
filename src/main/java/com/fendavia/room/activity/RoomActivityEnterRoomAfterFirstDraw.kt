/*
 * Returns enterRoom bound to this activity as a no-argument callback.
 */
package com.fendavia.room.activity

private fun RoomActivity.enterRoomAfterFirstDraw(): () -> Unit = ::enterRoom
