/*
 * Turns broadcast JSON objects into banner items for three message kinds: game wins, big gifts and
 * VIP entries. Each parse method maps the object onto its private raw class with one shared Gson
 * instance and checks the type field against its constant. It returns null on a mapping failure, a
 * type mismatch or a missing required field. Optional text is trimmed, and blank values become
 * null.
 */
package com.fendavia.message.banner

import com.google.gson.Gson
import com.google.gson.JsonObject

object GlobalBannerParser {
    // Broadcast message types.
    const val GAME_WIN_TYPE = 14
    const val GIFT_MESSAGE_TYPE = 7
    const val VIP_ENTRY_TYPE = 30

    private const val MAX_VIP_LEVEL = 5

    private val gson = Gson()

    fun parseGameWin(root: JsonObject): GlobalBannerItem.GameWin? {
        // A mapping error, such as a field of the wrong JSON type, is caught and handled the same
        // way as an unrecognized message.
        val raw = runCatching { gson.fromJson(root, GameWinRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != GAME_WIN_TYPE) return null
        val roomId = raw.roomId ?: return null
        val gameId = raw.gameId ?: return null
        // Zero or negative ids reject the message. prizeCoins likewise turns zero or negative
        // amounts into null.
        if (roomId <= 0L || gameId <= 0L) return null
        return GlobalBannerItem.GameWin(
            gameId = gameId,
            roomId = roomId,
            gameName = raw.gameName?.trim()?.takeIf(String::isNotEmpty),
            gameIcon = raw.gameIcon?.trim()?.takeIf(String::isNotEmpty),
            nickname = raw.userInfo?.nickname?.trim()?.takeIf(String::isNotEmpty),
            avatar = raw.userInfo?.avatar?.trim()?.takeIf(String::isNotEmpty),
            prizeCoins = raw.winCoin?.takeIf { it > 0L }
        )
    }

    fun parseBigGift(root: JsonObject): GlobalBannerItem.BigGift? {
        val raw = runCatching { gson.fromJson(root, GiftMessageRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != GIFT_MESSAGE_TYPE) return null
        val roomId = raw.roomId ?: return null
        if (roomId <= 0L) return null
        val gift = raw.gift ?: return null
        // Sender and receiver fields may be null, but the gift name is required, so a name of only
        // spaces rejects the whole message.
        val giftName = gift.giftName?.trim()?.takeIf(String::isNotEmpty) ?: return null
        // giftCount becomes 1 when absent and is raised to at least 1, so 0 or -3 both become 1.
        // Only the first entry of anchorInfos supplies the receiver name.
        return GlobalBannerItem.BigGift(
            roomId = roomId,
            senderNickname = raw.userInfo?.nickname?.trim()?.takeIf(String::isNotEmpty),
            senderAvatar = raw.userInfo?.avatar?.trim()?.takeIf(String::isNotEmpty),
            senderGender = raw.userInfo?.gender,
            giftName = giftName,
            giftImage = gift.image?.trim()?.takeIf(String::isNotEmpty),
            giftCount = (raw.giftCount ?: 1).coerceAtLeast(1),
            receiverNickname = raw.anchorInfos?.firstOrNull()?.nickname
                ?.trim()
                ?.takeIf(String::isNotEmpty)
        )
    }

    fun parseVipEnter(root: JsonObject): GlobalBannerItem.VipEnter? {
        val raw = runCatching { gson.fromJson(root, VipEnterRaw::class.java) }.getOrNull() ?: return null
        if (raw.type != VIP_ENTRY_TYPE) return null
        val vipLevel = raw.vipLevel ?: return null
        // A level of 0 or 6 yields null, since only 1 to MAX_VIP_LEVEL passes.
        if (vipLevel !in 1..MAX_VIP_LEVEL) return null
        val nickname = raw.nickname?.trim()?.takeIf(String::isNotEmpty) ?: return null
        return GlobalBannerItem.VipEnter(nickname = nickname, vipLevel = vipLevel)
    }

    /**
     * Field names here are the JSON keys Gson matches. Each field is nullable or has a default, so
     * an absent key is left to the parse methods to reject.
     */
    private data class GameWinRaw(
        val type: Int = -1,
        val roomId: Long? = null,
        val gameId: Long? = null,
        val gameName: String? = null,
        val gameIcon: String? = null,
        val winCoin: Long? = null,
        val userInfo: UserRaw? = null
    )

    private data class GiftMessageRaw(
        val type: Int = -1,
        val roomId: Long? = null,
        val giftCount: Int? = null,
        val gift: GiftRaw? = null,
        val userInfo: UserRaw? = null,
        val anchorInfos: List<AnchorRaw>? = null
    )

    private data class GiftRaw(
        val giftName: String? = null,
        val image: String? = null
    )

    private data class UserRaw(
        val nickname: String? = null,
        val avatar: String? = null,
        val gender: Int? = null
    )

    private data class AnchorRaw(
        val nickname: String? = null
    )

    private data class VipEnterRaw(
        val type: Int = -1,
        val nickname: String? = null,
        val vipLevel: Int? = null
    )
}
