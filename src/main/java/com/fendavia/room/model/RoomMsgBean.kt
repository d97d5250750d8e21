/*
 * Requires every message bean to report its filter tab.
 */
package com.fendavia.room.model

sealed interface RoomMsgBean {
    val tab: RoomMsgFilterTab
}
