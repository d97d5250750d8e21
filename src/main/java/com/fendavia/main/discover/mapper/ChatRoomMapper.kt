/*
 * Converts chat-room page responses into list UI models. toUiModel fills each field with
 * fallbacks, such as title then owner nickname and cover then owner avatar. It hides the tag and
 * play icons based on the review flag read from the account store, and derives the viewer count
 * and avatars from the loosely typed onlineUser string. toFollowingUiModel reuses that result but
 * blanks the hot score when the server sends none, and formatHot turns the hot number into grouped
 * or k/m text.
 */
package com.fendavia.main.discover.mapper

import com.google.gson.JsonParser
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.data.appnormal.AppViewModel
import com.fendavia.data.upload.CosConfig
import com.fendavia.main.data.model.response.ChatRoomPageResp
import com.fendavia.main.discover.model.RoomUiModel
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * 房间列表字段映射。
 */
object ChatRoomMapper {

    /**
     * Locale.US keeps comma grouping whatever the device locale, so 9999 renders as "9,999".
     */
    private val hotFormatter: NumberFormat = NumberFormat.getIntegerInstance(Locale.US)

    /**
     * Differs from toUiModel only when hot is null, giving "" instead of "0".
     */
    fun toFollowingUiModel(resp: ChatRoomPageResp): RoomUiModel =
        toUiModel(resp).copy(hotScore = resp.hot?.let { formatHot(it) } ?: "")

    fun toUiModel(resp: ChatRoomPageResp): RoomUiModel {
        val (viewerCount, viewerAvatars) = parseOnlineUsers(resp.onlineUser)
        // A null playId counts as 0, so only a positive id marks a play intro room.
        val isPlayIntroRoom = (resp.playId ?: 0L) > 0L
        val inReview = MmkvAccountStore.inReview
        return RoomUiModel(
            id = (resp.id ?: 0L).toString(),
            name = resp.title?.takeIf { it.isNotBlank() } ?: (resp.userNickname ?: ""),
            hotScore = formatHot(resp.hot ?: 0),
            viewerCount = viewerCount,
            showCoinBadge = resp.coinRed == true,
            coverUrl = CosConfig.absoluteUrl(
                resp.cover?.takeIf { it.isNotBlank() } ?: resp.userAvatar,
            ),
            tagImageUrl = if (isPlayIntroRoom && inReview) null else {
                CosConfig.absoluteUrl(
                    resp.labelImage?.takeIf { it.isNotBlank() },
                )
            },
            playIconUrl = if (inReview) null else {
                // The play icon is kept only for label id 2 and only outside review.
                if (resp.labelId == 2L) {
                    CosConfig.absoluteUrl(resp.playIcon?.takeIf { it.isNotBlank() })
                } else null
            },
            viewerAvatars = viewerAvatars,
            countryIconUrl = AppViewModel.getInstance().getFlagUrl(resp.country).takeIf { it.isNotBlank() },
            crownLevel = resp.crownLevel,
            isCoinSeller = resp.coinSeller == true,
            isOfficial = resp.official == true,
        )
    }

    fun formatHot(hot: Int): String {
        // Negatives show as 0; under 10,000 the full grouped number shows, e.g. "9,999"; 12,345 ->
        // "12.3k"; 2,500,000 -> "2.5m"; from 999,950, which would round to "1000k", "1m".
        val value = hot.coerceAtLeast(0)
        return when {
            value >= 999_950 -> compact(value / 1_000_000.0, "m")
            value >= 10_000 -> compact(value / 1_000.0, "k")
            else -> hotFormatter.format(value)
        }
    }

    private fun compact(n: Double, suffix: String): String {
        // Rounds to one decimal: 12.345 becomes 123.45, then 123, then 12.3.
        val rounded = (n * 10).roundToInt() / 10.0
        // Whole results drop the ".0", so 0.99995 rounds to 1.0 and shows as "1m".
        val text = if (rounded % 1.0 == 0.0) {
            rounded.toInt().toString()
        } else {
            String.format(Locale.US, "%.1f", rounded)
        }
        return "$text$suffix"
    }

    /**
     * Returns the viewer count and avatar list from a JSON array, a JSON or plain integer, or
     * comma-separated text; anything else yields 0 and an empty list.
     */
    private fun parseOnlineUsers(onlineUser: String?): Pair<Int, List<String>> {
        if (onlineUser.isNullOrBlank()) return 0 to emptyList()
        // A malformed JSON string fails inside runCatching, so the plain-text fallbacks below
        // still run.
        runCatching {
            val element = JsonParser.parseString(onlineUser)
            if (element.isJsonArray) {
                val avatars = element.asJsonArray.mapNotNull { item ->
                    when {
                        item.isJsonPrimitive -> item.asString.takeIf { it.isNotBlank() }
                        item.isJsonObject -> {
                            val o = item.asJsonObject
                            // Keys are tried in this order and the first non-blank primitive wins;
                            // objects with none are dropped and not counted.
                            sequenceOf("avatar", "userAvatar", "url", "headImg")
                                .mapNotNull { key ->
                                    o.get(key)?.takeIf { it.isJsonPrimitive }?.asString
                                }
                                .firstOrNull { it.isNotBlank() }
                        }
                        else -> null
                    }
                }
                // The count is the number of usable avatars, not the raw array length.
                return avatars.size to avatars
            }
            if (element.isJsonPrimitive) {
                val p = element.asJsonPrimitive
                if (p.isNumber) return p.asInt.coerceAtLeast(0) to emptyList()
                if (p.isString) p.asString.toIntOrNull()?.let { return it.coerceAtLeast(0) to emptyList() }
            }
        }
        onlineUser.toIntOrNull()?.let { return it.coerceAtLeast(0) to emptyList() }
        // For example, "a, b,,c" yields ids a, b and c, a count of 3, and those ids as the list.
        if (onlineUser.contains(",")) {
            val ids = onlineUser.split(",").map { it.trim() }.filter { it.isNotEmpty() }
            return ids.size to ids
        }
        return 0 to emptyList()
    }
}
