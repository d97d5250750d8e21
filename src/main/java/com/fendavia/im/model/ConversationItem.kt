/*
 * Holds one conversation list row: peer user, title, avatar URL, last-message preview, timestamp
 * and unread count.
 */
package com.fendavia.im.model

data class ConversationItem(
    val conversationId: String,
    /** 对端用户 userId。 */
    val peerUserId: String,
    val title: String,
    val faceUrl: String?,
    val lastMessagePreview: String,
    val timestamp: Long,
    val unreadCount: Long,
)
