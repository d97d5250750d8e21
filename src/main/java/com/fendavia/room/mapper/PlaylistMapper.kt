/*
 * Turns play category and play config responses into the playlist's tab and row models, and
 * rewrites each play's launch link with the query parameters its vendor expects. Tabs come from
 * buildTabs and rows from toRows, which sends configs through toItem so that plays without a link
 * never reach a row. Link rewriting reads the shared account, app language and current room
 * singletons at call time, so the same config can produce different URLs between calls. Most
 * parameter writers only add what the original link lacks, while withRoomId, withPlatAuthCode and
 * the room step of withXiaoyouPlatParams overwrite existing values.
 */
package com.fendavia.room.mapper

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.config.AppConfig
import com.fendavia.core.ext.orDefault
import com.fendavia.data.appnormal.resp.PlayConfigInfoResp
import com.fendavia.room.data.model.response.PlayCategoryResponse
import com.fendavia.room.data.model.response.PlayConfigResponse
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.PlayVendor
import com.fendavia.room.model.PlaylistItem
import com.fendavia.room.model.PlaylistRow
import com.fendavia.room.model.PlaylistTab

object PlaylistMapper {

    // 精选 tab 首行合并展示的玩法数
    private const val LARGE_COUNT = 3

    private const val HOT_KEYWORD = "hot"

    // 第三方链接的查询参数名
    private const val PARAM_PLAY_UID = "gameUid"
    private const val PARAM_LANG = "lang"
    private const val PARAM_USE_LANG = "use_lang"
    private const val PARAM_PLAT_USER_ID = "platUserId"
    private const val PARAM_PLAT_ROOM_ID = "platRoomId"
    private const val PARAM_PLAT_AUTH_CODE = "platAuthCode"

    private const val USE_LANG_FORCED = "1"

    /** AMG 业务参数名 */
    private const val PARAM_USER_TOKEN = "user_token"
    private const val PARAM_APP_KEY = "app_key"

    /** AMG 在 ext JSON 里标识房间id 的键 */
    private const val EXT_KEY_ROOM_ID = "roomId"
    private const val PARAM_EXT = "ext"

    /** AMG app key */
    private const val AMG_APP_KEY = "YOUR_AMG_APP_KEY"

    fun buildTabs(
        categories: List<PlayCategoryResponse>,
        recentTitle: String,
        hotFallbackTitle: String,
    ): List<PlaylistTab> {
        // Categories without an id are dropped, and the rest are ordered by id.
        val real = categories
            .mapNotNull { r -> r.id?.let { PlaylistTab(r.title.orEmpty(), it) } }
            .sortedBy { it.categoryId }
        val hot = real.firstOrNull { isHot(it.title) }
        // Every hot-titled category is removed here, not just the first one matched above.
        val others = real.filterNot { isHot(it.title) }
        // Only the hot category's title is kept, and the hot tab always has a null category id. A
        // blank or absent hot title falls back to hotFallbackTitle.
        val hotTab = PlaylistTab(hot?.title?.ifBlank { hotFallbackTitle } ?: hotFallbackTitle, null)
        // Example: (3,"Hot"), (1,"Card") and (2,"Quiz") give recent, Hot with a null id, Card,
        // then Quiz.
        return listOf(PlaylistTab(recentTitle, null, isRecent = true), hotTab) + others
    }

    /** 按"最近 ID 顺序"映射到热门池中的对象，池中没有的跳过。 */
    fun recentFrom(
        hotPool: List<PlayConfigResponse>,
        recentIds: List<Long>,
    ): List<PlayConfigResponse> {
        // Output follows the order of recentIds. Ids missing from the pool are skipped, and a
        // repeated id yields a repeated entry, each being the first pool match.
        return recentIds.mapNotNull { recentId -> hotPool.firstOrNull { it.playId == recentId } }
    }

    fun toRows(tab: PlaylistTab, plays: List<PlayConfigResponse>): List<PlaylistRow> {
        // Configs with a null or blank url are dropped before any row is built.
        val items = plays.toItems()
        if (items.isEmpty()) return emptyList()
        // 最近或非精选 tab：每项一行 Play
        if (tab.isRecent || !tab.isFeatured) return items.map { PlaylistRow.Play(it) }
        // 精选 tab：前 LARGE_COUNT 个合成一行 LargePlays，其余每项一行
        return buildList {
            // Example: five items give one LargePlays of three plus two Play rows, and two items
            // give a single LargePlays of two with no Play rows.
            add(PlaylistRow.LargePlays(items.take(LARGE_COUNT)))
            items.drop(LARGE_COUNT).forEach { add(PlaylistRow.Play(it)) }
        }
    }

    /**
     * Returns null both when the id is not in the pool and when the matching config has no usable
     * url.
     */
    fun findPlay(hotPool: List<PlayConfigResponse>, playId: Long): PlaylistItem? =
        hotPool.firstOrNull { it.playId == playId }?.toItem()

    /**
     * Uses a case-insensitive substring match, so a title such as "Hottest" also counts as hot.
     */
    private fun isHot(title: String?) = title?.contains(HOT_KEYWORD, ignoreCase = true) == true

    private fun List<PlayConfigResponse>.toItems(): List<PlaylistItem> = mapNotNull { it.toItem() }

    /** [PlayConfigInfoResp] → 项，复用 [PlayConfigResponse] 的校验与映射逻辑。 */
    fun toItem(resp: PlayConfigInfoResp): PlaylistItem? = PlayConfigResponse(
        id = resp.id,
        playId = resp.playId,
        name = resp.name,
        type = resp.type,
        icon = resp.icon,
        cover = resp.cover,
        labelIcon = resp.labelIcon,
        url = resp.url,
        resolution = resp.resolution,
    ).toItem()

    private fun PlayConfigResponse.toItem(): PlaylistItem? {
        // A missing or blank url rejects the whole config, and this is the only case in which the
        // mapping returns null.
        val baseUrl = url?.takeIf { it.isNotBlank() } ?: return null
        val vendor = PlayVendor.of(type)
        // Blank label icons and non-positive resolutions become null, and the url gets its vendor
        // parameters using the defaulted playId.
        return PlaylistItem(
            id = id.orDefault(),
            playId = playId.orDefault(),
            name = name.orEmpty(),
            icon = icon,
            cover = cover,
            labelIcon = labelIcon.takeIf { !it.isNullOrBlank() },
            url = baseUrl.playUrl(vendor, playId.orDefault()),
            protocol = vendor.jsProtocol,
            resolution = resolution?.takeIf { it > 0 },
        )
    }

    /**
     * 按厂商给链接追加该厂商要求的自动入参。
     * - AMG：user_token / app_key / lang / use_lang，有当前房间时写入 ext 的 roomId
     * - 小游：gameUid（= playId）/ lang / platUserId（有则追加）
     * - 其他：不动，原样透传
     */
    private fun String.playUrl(vendor: PlayVendor, playId: Long): String = when (vendor) {
        PlayVendor.AMG -> withAmgParams()
        PlayVendor.XIAOYOU -> withXiaoyouParams(playId)
        else -> this
    }

    /**
     * 小游追加自动入参：gameUid（= playId，为 0 则不追加）、
     * lang（由应用语言映射）、platUserId（用户 id 为 0 则不追加）。
     * 已显式带的不覆盖。
     */
    private fun String.withXiaoyouParams(playId: Long): String {
        // appendIfAbsent checks the original string, not the builder, so each key is tested
        // against the link as it arrived.
        val builder = Uri.parse(this).buildUpon()
        appendIfAbsent(builder, this, PARAM_PLAY_UID, playId.takeIf { it != 0L }?.toString())
        appendIfAbsent(builder, this, PARAM_LANG, xiaoyouLanguageCode())
        val userId = MmkvAccountStore.userId.takeIf { it != 0L }?.toString()
        appendIfAbsent(builder, this, PARAM_PLAT_USER_ID, userId)
        return builder.build().toString()
    }

    /**
     * 语音房场景：把平台房间号 [platRoomId] 写入 platRoomId，已带则覆盖为当前房。
     * [platAuthCode] 非空且链接未带时一并追加。
     */
    fun withXiaoyouPlatParams(url: String, platRoomId: Long, platAuthCode: String?): String {
        // When platRoomId is already present, every value under that key is replaced and the rest
        // of the query is kept.
        val withRoom = if (Uri.parse(url).getQueryParameter(PARAM_PLAT_ROOM_ID) == null) {
            Uri.parse(url).buildUpon()
                .appendQueryParameter(PARAM_PLAT_ROOM_ID, platRoomId.toString())
                .build()
                .toString()
        } else {
            url.replaceQueryParam(PARAM_PLAT_ROOM_ID, platRoomId.toString())
        }
        val builder = Uri.parse(withRoom).buildUpon()
        // The presence check runs on the link that already carries the room id, and a null or
        // blank code is never appended.
        appendIfAbsent(builder, withRoom, PARAM_PLAT_AUTH_CODE, platAuthCode)
        return builder.build().toString()
    }

    /**
     * 把 room id 写入第三方地址已有的房间标识位并覆盖旧值：`ext` JSON 里的 `roomId`，
     * 以及 `platRoomId`。两者缺失时都不补。
     */
    fun withRoomId(url: String, roomId: Long): String {
        // With append = false, an ext is only rewritten and never created.
        var result = url.withExtRoomId(roomId, append = false)
        if (Uri.parse(result).getQueryParameter(PARAM_PLAT_ROOM_ID) != null) {
            result = result.replaceQueryParam(PARAM_PLAT_ROOM_ID, roomId.toString())
        }
        return result
    }

    private fun String.replaceQueryParam(key: String, value: String): String {
        val parsed = Uri.parse(this)
        // The query is rebuilt from decoded values and re-encoded. Each repeated key keeps its
        // number of occurrences, while every value of key becomes the new value.
        val builder = parsed.buildUpon().clearQuery()
        for (name in parsed.queryParameterNames) {
            for (queryValue in parsed.getQueryParameters(name)) {
                builder.appendQueryParameter(name, if (name == key) value else queryValue)
            }
        }
        return builder.build().toString()
    }

    /**
     * 把 [platAuthCode] 写入链接，覆盖已有值或追加。
     * [platAuthCode] 空则原样返回，不追加参数。
     */
    fun withPlatAuthCode(url: String, platAuthCode: String?): String {
        if (platAuthCode.isNullOrBlank()) return url
        // Example: "?platAuthCode=a" with code "b" becomes "?platAuthCode=b", and a link without
        // the key gets it appended.
        return if (Uri.parse(url).getQueryParameter(PARAM_PLAT_AUTH_CODE) != null) {
            url.replaceQueryParam(PARAM_PLAT_AUTH_CODE, platAuthCode)
        } else {
            Uri.parse(url).buildUpon()
                .appendQueryParameter(PARAM_PLAT_AUTH_CODE, platAuthCode)
                .build()
                .toString()
        }
    }

    /** 小游 lang 取值：跟随应用语言映射成第三方要求的语言码，未配则兜底英语。 */
    private fun xiaoyouLanguageCode(): String {
        val full = AppConfig.appLanguageCode
        // Only the part before the first underscore or hyphen is used. For example, "pt_BR"
        // becomes "pt" and maps to "ptbr", while an unmapped prefix such as "zh" falls back to
        // English.
        val prefix = full.substringBefore('_').substringBefore('-').lowercase()
        return XIAOYOU_LANGUAGE_CODES[prefix] ?: XIAOYOU_FALLBACK_LANGUAGE
    }

    private val XIAOYOU_LANGUAGE_CODES = mapOf(
        "en" to "en",   // English
        "ar" to "ar",   // Arabic
        "tr" to "tur",  // Turkish
        "id" to "idn",  // Indonesian
        "pt" to "ptbr", // Portuguese
        "hi" to "hi",   // Hindi
        "bn" to "bn",   // Bengali
        "ur" to "ur",   // Urdu
        "vi" to "vi",   // Vietnamese
        "th" to "th",   // Thai
        "ru" to "ru",   // Russian
        "ja" to "ja",   // Japanese
    )

    private const val XIAOYOU_FALLBACK_LANGUAGE = "en"

    private fun String.withAmgParams(): String {
        val builder = Uri.parse(this).buildUpon()
        appendIfAbsent(builder, this, PARAM_USER_TOKEN, MmkvAccountStore.accessToken)
        appendIfAbsent(builder, this, PARAM_APP_KEY, AMG_APP_KEY)
        // Unlike the other vendor, lang here receives the raw app language code without any
        // mapping.
        appendIfAbsent(builder, this, PARAM_LANG, AppConfig.appLanguageCode)
        appendIfAbsent(builder, this, PARAM_USE_LANG, USE_LANG_FORCED)
        // 房间id 走 ext JSON 里的 `roomId`，房间 id 为 0 时不写。
        val roomId = CurrentRoomManager.roomId.takeIf { it != 0L }
        // The ext step runs on the built link, so it sees any ext the original already had. With
        // append = true, an existing ext gets its roomId overwritten and a missing ext is created.
        val withQuery = builder.build().toString()
        return if (roomId != null) withQuery.withExtRoomId(roomId, append = true) else withQuery
    }

    /**
     * 把 `roomId` 标识注入到地址 query 的 `ext` JSON：覆盖已有值；
     * ext 缺失时 [append]=true 追加新的 ext，false 原样返回。
     * ext 不是合法 JSON 对象时原样返回。
     */
    @Suppress("ReturnCount")
    private fun String.withExtRoomId(roomId: Long, append: Boolean): String {
        val parsed = Uri.parse(this)
        val existing = parsed.getQueryParameter(PARAM_EXT)
        if (existing.isNullOrBlank()) {
            if (!append) return this
            // Room ids are stored as JSON strings, so roomId 42 gives ext={"roomId":"42"} before
            // URL encoding.
            val json = Gson().toJson(mapOf(EXT_KEY_ROOM_ID to roomId.toString()))
            return parsed.buildUpon().appendQueryParameter(PARAM_EXT, json).build().toString()
        }
        // Invalid JSON, or a non-object value such as an array, throws inside runCatching and
        // leaves the link unchanged. Otherwise other ext keys are kept, so {"a":1} becomes
        // {"a":1,"roomId":"42"}.
        val merged = runCatching {
            JsonParser.parseString(existing).asJsonObject
                .apply { addProperty(EXT_KEY_ROOM_ID, roomId.toString()) }
                .toString()
        }.getOrNull() ?: return this
        return replaceQueryParam(PARAM_EXT, merged)
    }

    /** 原地址 [url] 已显式携带同名参数（大小写敏感）的不覆盖，空值不追加。 */
    private fun appendIfAbsent(builder: Uri.Builder, url: String, key: String, value: String?) {
        if (value.isNullOrBlank()) return
        // A key present with an empty value still counts as present, so it is not filled in.
        if (Uri.parse(url).getQueryParameter(key) != null) return
        builder.appendQueryParameter(key, value)
    }
}
