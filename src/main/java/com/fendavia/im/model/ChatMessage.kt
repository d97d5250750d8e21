/*
 * Models one chat message for display, pairing fields every message has with optional payloads
 * that only some kinds use: image sizes and URLs, sound length and path, and nested cards for
 * transfers, gifts, item gifts, agency invitations and applications, and room invitations. Unused
 * fields default to zero, empty strings or null, so callers fill only what a message's kind needs.
 */
package com.fendavia.im.model

/**
 * clientId defaults to id because a Kotlin default can read an earlier parameter. The two image
 * helpers after the nested types cooperate: browseImageSource falls back to text when
 * imageBrowseUrl is blank, and originImageSource returns the origin URL only when it is non-blank
 * and differs from that browse source. For example, with origin "a", browse blank and text "a",
 * the browse source is "a", so the origin comes back empty.
 */
data class ChatMessage(
    val id: String,
    val peerUserId: String,
    val text: String,
    val kind: Kind,
    val isSelf: Boolean,
    val timestampSeconds: Long,
    val faceUrl: String?,
    val status: Status,
    /** 客户端消息 ID，默认与 [id] 相同 */
    val clientId: String = id,
    /** IMAGE：图片尺寸 */
    val imageWidth: Int = 0,
    val imageHeight: Int = 0,
    /** IMAGE：浏览图 URL，为空时使用 [text] */
    val imageBrowseUrl: String = "",
    /** IMAGE：原图 URL */
    val imageOriginUrl: String = "",
    /** SOUND：秒 */
    val soundDurationSec: Int = 0,
    /** SOUND：语音文件路径 */
    val soundPath: String = "",
    val transfer: TransferCard? = null,
    val gift: GiftCard? = null,
    val agencyInvitation: AgencyInvitation? = null,
    /** Item gift message */
    val itemGift: ItemGiftCard? = null,
    val roomInvitation: RoomInvitationCard? = null,
    val agencyApplication: AgencyApplication? = null,
    val messageKey: String = "",
    /** Sender display name. */
    val senderNickname: String = ""
) {
    /**
     * Kind says which optional payload is meaningful; nothing here checks that the kind and the
     * payload agree.
     */
    enum class Kind {
        TEXT, IMAGE, SOUND, VIDEO, FILE, TRANSFER, GIFT, ITEM_GIFT, AGENCY_INVITATION, AGENCY_APPLICATION, ROOM_INVITATION, OTHER
    }

    enum class Status { SENDING, SENT, FAILED }

    data class TransferCard(val coin: Long, val toCoinSeller: Boolean)

    /**
     * Agency invitation message data
     */
    data class AgencyInvitation(
        val applyId: Long,
        val userId: Long,
        val nickname: String,
        val avatar: String,
        val title: String,
        val content: String,
        val status: Int,
        val timestamp: Long
    )

    /** 礼物消息卡片 */
    data class GiftCard(
        val businessId: Long? = null,
        val serverType: Int? = null,
        val title: String? = null,
        val content: String? = null,
        val giftId: Long,
        val giftName: String,
        val giftImageUrl: String? = null,
        val giftCount: Int,
        /** Receiver display names. */
        val receiverName: String? = null
    )

    /** 道具礼物卡片 */
    data class ItemGiftCard(
        val description: String,
        val goodsImage: String,
        val title: String,
        val timestamp: Long
    )

    /**
     * cover and labelImage may be null, and needPassword is false unless set.
     */
    data class RoomInvitationCard(
        val roomId: Long,
        val hostUserId: Long,
        val hostNickname: String,
        val cover: String? = null,
        val labelImage: String? = null,
        val needPassword: Boolean = false,
    )

    /**
     * Agency application data
     */
    data class AgencyApplication(
        val applyId: Long,
        val userId: Long,
        val nickname: String,
        val avatar: String,
        val title: String,
        val content: String,
        val status: Int,
        val timestamp: Long
    )

    /** 图片浏览地址，[imageBrowseUrl] 为空时回退到 [text] */
    fun browseImageSource(): String = imageBrowseUrl.ifBlank { text }

    /** 原图地址；为空或与浏览地址相同时返回空串 */
    fun originImageSource(): String =
        imageOriginUrl.ifBlank { "" }.takeIf { it.isNotBlank() && it != browseImageSource() }.orEmpty()
}
