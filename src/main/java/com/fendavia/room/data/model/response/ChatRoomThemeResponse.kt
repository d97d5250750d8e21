/*
 * Holds a room theme's animation and goods name, both nullable.
 */
package com.fendavia.room.data.model.response

data class ChatRoomThemeResponse(
    val animation: String? = null,
    val goodsName: String? = null
)
