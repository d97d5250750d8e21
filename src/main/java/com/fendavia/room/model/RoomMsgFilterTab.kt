/*
 * The three filter tabs for room messages: all, room and chat.
 */
package com.fendavia.room.model

enum class RoomMsgFilterTab {
    ALL,
    ROOM,
    CHAT,
}
