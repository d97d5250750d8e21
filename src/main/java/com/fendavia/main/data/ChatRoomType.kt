/*
 * Chat room categories, each carrying the integer code sent as a query value.
 */
package com.fendavia.main.data

enum class ChatRoomType(val value: Int) {
    DISCOVER(0),
    PARTY(1)
}
