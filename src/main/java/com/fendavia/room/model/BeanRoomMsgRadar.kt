/*
 * Radar message with an optional radar name and text, under CHAT by default.
 */
package com.fendavia.room.model

data class BeanRoomMsgRadar(
    val radarName: String?,
    val content: CharSequence,
    override val tab: RoomMsgFilterTab = RoomMsgFilterTab.CHAT,
) : RoomMsgBean
