/*
 * Turns one quick-chip send item into a triple of its index, the item and the content to send, or
 * null when nothing is sendable.
 */
package com.fendavia.message.viewmodel

import com.fendavia.message.model.QuickChip

/**
 * 把一条 SendItem 准备为 (原始顺序, item, 可发送的内容)。
 *
 * - 图片：远程地址原样使用，本地图片交给 [prepareLocalImage]
 * - 文本：trim 后非空即发；空则为 null
 */
internal fun ChatViewModel.prepareQuickItem(
    item: QuickChip.SendItem,
    index: Int
): Triple<Int, QuickChip.SendItem, String?> {
    val content = item.content.trim()
    val finalUri = when (item.type) {
        // 1 = 图片
        1 -> {
            if (content.startsWith("http://") || content.startsWith("https://")) {
                content
            } else {
                prepareLocalImage(content)
            }
        }
        else -> content.takeIf { it.isNotBlank() }
    }

    return Triple(index, item, finalUri)
}
