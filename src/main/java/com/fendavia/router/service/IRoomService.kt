package com.fendavia.router.service

import android.content.Context

/**
 * Room module service provider.
 */
interface IRoomService {

    /**
     * Gift id, name and count are required. Business, server type, text fields and receiver name
     * may be null. As a data class, equality compares all nine fields.
     */
    data class PrivateChatGiftMessage(
        val businessId: Long?,
        val serverType: Int?,
        val title: String?,
        val content: String?,
        val giftId: Long,
        val giftName: String,
        val giftImageUrl: String?,
        val giftCount: Int,
        val receiverName: String?
    )

    /** Opens the room page. */
    fun openRoom(context: Context, roomId: Long)

    /** Preloads the room background. */
    fun preloadRoomBg(context: Context, roomId: Long)

    /** Current entered room id. */
    fun currentRoomId(): Long

    /** Current entered room avatar. */
    fun currentRoomAvatar(): String

    /** Exits the current room. */
    fun exitCurrentRoom(context: Context)

    /**
     * Shows the shared private-chat gift dialog.
     */
    fun showPrivateChatGiftDialog(
        context: Context,
        receiverId: Long,
        receiverName: String,
        receiverAvatar: String,
        onSend: (PrivateChatGiftMessage) -> Unit,
        onCoinsClick: () -> Unit = {}
    )
}
