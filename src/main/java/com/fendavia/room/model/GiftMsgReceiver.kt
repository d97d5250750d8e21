/*
 * Receiver details for a gift message; only nickname and gender are required.
 */
package com.fendavia.room.model

data class GiftMsgReceiver (
    val nickname: String,
    val isFemale: Boolean,
    val userId: Long? = null,
    val avatarUrl: String? = null,
)
