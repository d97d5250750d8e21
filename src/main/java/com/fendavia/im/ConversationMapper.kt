/*
 * Maps Tencent IM conversations into the app's conversation items and recent contacts. from keeps
 * only one-to-one (C2C) conversations that have a non-blank peer id. It falls back to the peer id
 * when no display name is set, and it builds a one-line preview of the last message. Custom
 * messages are previewed by trying the custom payload parsers in a fixed priority order.
 */
package com.fendavia.im

import com.fendavia.core.model.ImRecentContact
import com.fendavia.im.model.ConversationItem
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage

internal object ConversationMapper {
    fun from(conversation: V2TIMConversation): ConversationItem? {
        // Group and other conversation types return null, so callers drop them.
        if (conversation.type != V2TIMConversation.V2TIM_C2C) return null
        val peerUserId = conversation.userID.orEmpty()
        if (peerUserId.isBlank()) return null
        // A conversation with no last message gets an empty preview and a timestamp of 0.
        val lastMessage = conversation.lastMessage
        return ConversationItem(
            conversationId = conversation.conversationID.orEmpty(),
            peerUserId = peerUserId,
            title = conversation.showName?.takeIf { it.isNotBlank() } ?: peerUserId,
            faceUrl = conversation.faceUrl,
            lastMessagePreview = preview(lastMessage),
            timestamp = lastMessage?.timestamp ?: 0L,
            unreadCount = conversation.unreadCount.toLong(),
        )
    }

    fun toRecentContact(item: ConversationItem): ImRecentContact? {
        // A non-numeric peer id such as "abc" makes this return null, because ImRecentContact
        // takes a Long user id.
        return item.peerUserId.toLongOrNull()?.let { userId ->
            ImRecentContact(
                userId = userId,
                nickname = item.title,
                avatar = item.faceUrl,
            )
        }
    }

    private fun preview(message: V2TIMMessage?): String {
        if (message == null) return ""
        // Plain text shows its own content. Other built-in element types map to a fixed bracketed
        // label, and any unknown type maps to [Message].
        return when (message.elemType) {
            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> message.textElem?.text.orEmpty()
            V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> customPreview(message)
            V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> "[Image]"
            V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> "[Voice]"
            V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> "[Video]"
            V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> "[File]"
            V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> "[Location]"
            V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> "[Sticker]"
            else -> "[Message]"
        }
    }

    private fun customPreview(message: V2TIMMessage): String {
        val custom = message.customElem
        val payload = custom?.data
        // All three parsers run on every custom message, even though only the first match is used
        // below.
        val invitation = CustomAgencyInvitationPayload.parse(payload)
        val application = CustomAgencyApplicationPayload.parse(payload)
        val itemGift = CustomItemGiftPayload.parse(payload)
        // Order decides the label. An item gift wins over both agency payloads, and for agency
        // payloads a blank content falls back to the title.
        return when {
            itemGift != null -> itemGift.description.ifBlank { "[Item Gift]" }
            invitation != null -> invitation.content.ifBlank { invitation.title }
            application != null -> application.content.ifBlank { application.title }
            // The gift, transfer and image checks only pick a label. If none of them match, the
            // element's own non-blank description or [Message] is used.
            CustomGiftPayload.isGiftCustom(payload) -> "[Gift]"
            CustomTransferPayload.isTransferCustom(payload) -> "[Transfer]"
            CustomImagePayload.isImageCustom(payload) -> "[Image]"
            else -> message.customElem?.description?.takeIf { it.isNotBlank() } ?: "[Message]"
        }
    }
}
