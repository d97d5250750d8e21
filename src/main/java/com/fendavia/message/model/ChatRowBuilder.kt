/*
 * Turns chat messages into display rows, adding a time row before the first message and before any
 * message at least five minutes after its neighbour, and expanding transfers into two bubbles.
 * toRows builds a whole list, rowsForAppend builds only the tail for one new message, and
 * shouldDropLeadingTime checks whether the old top time row is still needed after a prepend.
 */
package com.fendavia.message.model

import com.fendavia.im.model.ChatMessage
import com.fendavia.message.util.ChatTimeFormatter

/**
 * 纯函数：ChatMessage 列表 → ChatRow 列表。
 * 不持有状态。
 */
object ChatRowBuilder {

    const val TIME_GAP_SECONDS = 5 * 60L

    /** 全量构建。 */
    fun toRows(messages: List<ChatMessage>): List<ChatRow> {
        if (messages.isEmpty()) return emptyList()
        val rows = ArrayList<ChatRow>(messages.size * 2 + 4)
        // Unused for the first message, since rows is still empty then.
        var previousSeconds = 0L
        for (m in messages) {
            val t = m.timestampSeconds
            // 首条 / 相邻间隔 ≥5min 插时间胶囊
            if (rows.isEmpty() || t - previousSeconds >= TIME_GAP_SECONDS) {
                val label = ChatTimeFormatter.format(t)
                // A blank label adds no row. Gaps are measured between neighbouring messages, not
                // from the last time row, so messages at 0, 200, 400 and 600 seconds get only one
                // time row.
                if (label.isNotBlank()) rows += ChatRow.Time(label, t)
            }
            rows += bubblesOf(m)
            previousSeconds = t
        }
        return rows
    }

    /** 增量追加（实时收一条）：决定是否需要插时间胶囊 + 展开气泡行。 */
    fun rowsForAppend(existing: List<ChatRow>, message: ChatMessage): List<ChatRow> {
        // Skips trailing time rows to reach the newest bubble; with no bubble at all, a time row
        // is always wanted.
        val last = existing.asReversed().filterIsInstance<ChatRow.Bubble>().firstOrNull()
        val needTime = last == null ||
            message.timestampSeconds - last.message.timestampSeconds >= TIME_GAP_SECONDS
        val out = arrayListOf<ChatRow>()
        if (needTime) {
            val label = ChatTimeFormatter.format(message.timestampSeconds)
            if (label.isNotBlank()) out += ChatRow.Time(label, message.timestampSeconds)
        }
        out += bubblesOf(message)
        return out
    }

    /** 增量前插（上翻历史）：已有列表以时间胶囊开头，且新批最后一气泡与旧顶气泡间隔不足 5min 时返回 true。 */
    fun shouldDropLeadingTime(prependRows: List<ChatRow>, existing: List<ChatRow>): Boolean {
        // Only a list that starts with a time row has one to drop. For example, an old top bubble
        // at 1000s and a new last bubble at 800s give a 200s gap, so this returns true.
        val firstRowIsTime = existing.firstOrNull() is ChatRow.Time
        if (!firstRowIsTime) return false
        val lastNewBubble = prependRows.asReversed().filterIsInstance<ChatRow.Bubble>().firstOrNull()
        val firstOldBubble = existing.filterIsInstance<ChatRow.Bubble>().firstOrNull()
        return lastNewBubble != null && firstOldBubble != null &&
            firstOldBubble.message.timestampSeconds - lastNewBubble.message.timestampSeconds < TIME_GAP_SECONDS
    }

    /** 转账 → 两行气泡；其它消息 → 一行。 */
    private fun bubblesOf(m: ChatMessage): List<ChatRow.Bubble> =
        if (m.kind == ChatMessage.Kind.TRANSFER && m.transfer != null) {
            // Both rows wrap the same message, with the sender side placed first.
            listOf(
                ChatRow.Bubble(m, transferAsSender = true),   // 发送方一侧
                ChatRow.Bubble(m, transferAsSender = false),  // 接收方一侧
            )
        } else listOf(ChatRow.Bubble(m))
}
