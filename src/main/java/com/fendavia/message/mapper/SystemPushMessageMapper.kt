/*
 * Turns a server push message into the message-list model. toItem trims the content and parses it
 * as a JSON object when it can, then resolves the message type. Depending on that type it yields
 * plain content, rich-text blocks, or a withdrawal order or notice built by WithdrawalOrderMapper.
 * toSummary calls toItem and condenses the result into a one-line preview. withTimeSeparators
 * takes a list of built items in the order given and marks which ones show a time header. Both
 * toItem and toSummary read timestamps through parseTimestampSeconds, which returns 0 when nothing
 * parses.
 */
package com.fendavia.message.mapper

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.fendavia.core.R
import com.fendavia.core.utils.LogUtils
import com.fendavia.message.data.model.response.SystemPushMessageResp
import com.fendavia.message.model.OfficialMessageBlock
import com.fendavia.message.model.OfficialMessageItem
import com.fendavia.message.model.OfficialMessageSummary
import com.fendavia.message.model.OfficialMessageType
import com.fendavia.message.model.WithdrawalOrder
import com.fendavia.message.model.WithdrawalOrderStatus
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.abs

object SystemPushMessageMapper {
    private const val CONTENT_FIELD = "content"
    /**
     * Tried in this order only after Instant and OffsetDateTime both fail; either format is read
     * as local time in the device's default zone.
     */
    private val SERVER_TIME_FORMATS = listOf(
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
        DateTimeFormatter.ISO_LOCAL_DATE_TIME,
    )

    /**
     * Preview precedence: a parsed order gives its title plus the formatted amount. Failing that,
     * a withdrawal notice gives its title plus the first line of its first text block, which is
     * the amount line from parseWithdrawalNotice. Otherwise text and link blocks are joined by
     * spaces and images are skipped, and last comes the plain content. A blank result falls back
     * to the title.
     */
    fun toSummary(message: SystemPushMessageResp): OfficialMessageSummary {
        val item = toItem(message)
        val preview = item.order?.let {
            listOf(item.title, it.amount)
                .filter { value -> value.isNotBlank() }
                .joinToString(" ")
        } ?: when {
            // 提现通知的会话预览只保留标题和金额（正文第一行）。
            item.type == OfficialMessageType.WITHDRAWAL_UPDATE -> {
                val amount = item.blocks.filterIsInstance<OfficialMessageBlock.Text>().firstOrNull()?.text?.lineSequence()?.firstOrNull().orEmpty()
                listOf(item.title, amount).filter { value -> value.isNotBlank() }.joinToString(" ")
            }

            item.blocks.isNotEmpty() -> item.blocks
                .mapNotNull { block ->
                    when (block) {
                        is OfficialMessageBlock.Text -> block.text
                        is OfficialMessageBlock.Link -> block.text
                        is OfficialMessageBlock.Image -> null
                    }
                }
                .joinToString(" ")

            else -> item.content
        }.ifBlank { item.title }
        return OfficialMessageSummary(
            messageId = message.id,
            preview = preview,
            timestampSeconds = parseTimestampSeconds(message.createTime),
        )
    }

    fun toItem(message: SystemPushMessageResp): OfficialMessageItem {
        val raw = message.content?.trim().orEmpty()
        // Content that is not a JSON object leaves payload null, so no order, notice or payload
        // title can be produced.
        val payload = parseObject(raw)
        // text() returns an empty string for a missing field, so the raw string is used only when
        // payload is null, not when the content field is absent.
        val content = payload?.text(CONTENT_FIELD) ?: raw
        val type = OfficialMessageType.fromValue(message.type)
        val order = if (
            type == OfficialMessageType.SELLER_WITHDRAWAL_REQUEST &&
            payload != null
        ) {
            // Can still be null when the payload lacks a usable amount or id.
            WithdrawalOrderMapper.fromPayload(payload)
        } else {
            null
        }
        val withdrawalNotice = if (
            type == OfficialMessageType.WITHDRAWAL_UPDATE &&
            payload != null
        ) {
            WithdrawalOrderMapper.fromPayload(payload)
        } else {
            null
        }
        // For rich text the content field itself holds a second JSON object, which is parsed again
        // here.
        val richPayload = if (type == OfficialMessageType.RICH_TEXT) {
            parseObject(content)
        } else {
            null
        }
        val title = message.title?.trim().orEmpty().ifBlank {
            // 消息本身没有标题时，回退到 payload 里的 title 字段。
            payload?.text("title").orEmpty()
        }
        val titleRes = if (type == OfficialMessageType.WITHDRAWAL_UPDATE) {
            // number() gives 0 for a missing or unreadable status, which lands in the generic
            // order title below.
            when (payload?.number("status")) {
                WithdrawalOrderStatus.AWAIT_FINISH.value ->
                    R.string.message_withdrawal_awaiting_confirmation_title

                WithdrawalOrderStatus.FINISH.value ->
                    R.string.message_withdrawal_successful_title

                WithdrawalOrderStatus.REFUSE.value ->
                    R.string.message_withdrawal_failed_title

                else ->
                    R.string.message_order_withdrawal_title
            }
        } else {
            0
        }

        return OfficialMessageItem(
            id = message.id,
            type = type,
            title = title,
            // 只有没有结构化内容时才保留纯文本 content。
            content = if (richPayload == null && order == null && type != OfficialMessageType.WITHDRAWAL_UPDATE) content else "",
            timestampSeconds = parseTimestampSeconds(message.createTime),
            blocks = when (type) {
                // A withdrawal notice that failed to map gives no blocks, and its content is
                // already blanked above.
                OfficialMessageType.WITHDRAWAL_UPDATE -> parseWithdrawalNotice(withdrawalNotice)
                else -> richPayload?.let { parseRichText(it) }.orEmpty()
            },
            order = order,
            // 仅待确认且 ID 有效的提现订单才带上订单 ID。
            withdrawalReceiptOrderId = withdrawalNotice?.takeIf {
                LogUtils.e("type = ${message.type} status = ${it.status.value}", tag = "TencentIM")
                // The receipt id is set only when the notice has a positive id and is awaiting
                // confirmation.
                it.id > 0 && it.status == WithdrawalOrderStatus.AWAIT_FINISH
            }?.id,
            // 这里传递状态标题的资源 ID。
            titleRes = titleRes,
        )
    }

    /**
     * Example: amount "$1,234.50" with details (Fee, $1.00) and ("", Bank) gives the body
     * "$1,234.50\nFee: $1.00\nBank". A blank half of a detail is dropped along with its ": ".
     */
    private fun parseWithdrawalNotice(notice: WithdrawalOrder?): List<OfficialMessageBlock> {
        notice ?: return emptyList()
        // 金额和每条明细各占一行，显式输出换行文本。
        val lines = mutableListOf<String>()
        lines.add(notice.amount)
        notice.details.forEach { detail ->
            lines.add(listOf(detail.title, detail.value).filter { it.isNotBlank() }.joinToString(": "))
        }

        val body = lines.joinToString("\n")
        val blocks = mutableListOf<OfficialMessageBlock>(OfficialMessageBlock.Text(body))
        // 有详情地址时追加一个“查看详情”链接。
        if (notice.detailsUrl.isNotBlank()) {
            // The link has empty text and takes its label from the string resource instead.
            blocks.add(OfficialMessageBlock.Link("", notice.detailsUrl, R.string.message_order_view_details))
        }
        return blocks
    }

    private fun parseRichText(payload: JsonObject): List<OfficialMessageBlock> {
        // Only a payload whose top-level type is 60 yields blocks, and a missing items array
        // yields none.
        if (payload.number("type") != 60) return emptyList()
        val items = payload.get("items")?.takeIf { it.isJsonArray }?.asJsonArray ?: return emptyList()
        val blocks = mutableListOf<OfficialMessageBlock>()
        items.forEach { element ->
            val item = element.takeIf { it.isJsonObject }?.asJsonObject ?: return@forEach
            val text = item.text("text")
            val url = item.text("url")
            // Item type 1 is an image and needs a url. Type 2 is text. Type 3 is a link that needs
            // a url but may have blank text. Any other type, including a missing one read as 0, is
            // treated as text.
            when (item.number("type")) {
                1 -> if (url.isNotBlank()) blocks.add(
                    OfficialMessageBlock.Image(
                        url = url,
                        width = item.number("width").coerceAtLeast(0),
                        height = item.number("height").coerceAtLeast(0),
                    ),
                )
                2 -> if (text.isNotBlank()) blocks.add(OfficialMessageBlock.Text(text))
                3 -> if (url.isNotBlank()) blocks.add(OfficialMessageBlock.Link(text = text, url = url))
                else -> if (text.isNotBlank()) blocks.add(OfficialMessageBlock.Text(text))
            }
        }
        return blocks
    }

    fun withTimeSeparators(items: List<OfficialMessageItem>): List<OfficialMessageItem> {
        // 与上一条相隔至少 300 秒，或上一条没有有效时间戳时显示时间。
        return items.mapIndexed { index, item ->
            val previous = items.getOrNull(index - 1)
            // Example: timestamps 1000, 1200, 1500 give show, hide (200 < 300), show (300 ≥ 300).
            // An item with timestamp 0 never shows, and the one after it always does. abs compares
            // distance, so out-of-order neighbours are handled the same way.
            val shouldShow = item.timestampSeconds > 0 &&
                (previous == null ||
                    previous.timestampSeconds <= 0 ||
                    abs(item.timestampSeconds - previous.timestampSeconds) >= 300L)
            item.copy(showTimestamp = shouldShow)
        }
    }

    /**
     * Returns null both for text Gson cannot parse and for valid JSON that is not an object, such
     * as an array or a primitive.
     */
    private fun parseObject(value: String): JsonObject? {
        return runCatching {
            JsonParser.parseString(value).takeIf { it.isJsonObject }?.asJsonObject
        }.getOrNull()
    }

    private fun JsonObject.text(key: String): String {
        val element = get(key) ?: return ""
        // Only string primitives count, so numeric or boolean values read as an empty string.
        return if (element.isJsonPrimitive && element.asJsonPrimitive.isString) {
            element.asString?.trim().orEmpty()
        } else ""
    }

    private fun JsonObject.number(key: String): Int {
        // Missing, non-primitive or non-numeric values give 0, so a real 0 cannot be told apart
        // from absence.
        return runCatching { get(key)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0 }.getOrDefault(0)
    }

    private fun parseTimestampSeconds(raw: String?): Long {
        val value = raw?.trim().orEmpty()
        if (value.isEmpty()) return 0L
        value.toLongOrNull()?.let { timestamp ->
            return if (timestamp >= 1_000_000_000_000L) timestamp / 1_000L else timestamp
        }

        // 依次尝试 Instant、带偏移的时间和服务端本地时间格式，都失败时返回 0。
        return runCatching { Instant.parse(value).epochSecond }.recoverCatching {
            // Each failed parse throws, which lets recoverCatching move on to the next format.
            OffsetDateTime.parse(value).toEpochSecond()
        }.recoverCatching {
            // The throw when no formatter matches makes getOrDefault return 0.
            SERVER_TIME_FORMATS.firstNotNullOfOrNull { formatter ->
                runCatching {
                    LocalDateTime.parse(value, formatter)
                        .atZone(ZoneId.systemDefault())
                        .toEpochSecond()
                }.getOrNull()
            } ?: throw IllegalArgumentException("Unsupported server time format")
        }.getOrDefault(0L)
    }
}
