/*
 * Defines the closed set of body pieces, plain text, inline links and sized images, that make up
 * an official message's detail content.
 */
package com.fendavia.message.model

/**
 * 官方消息详情正文块。
 *
 * - Text：普通文本段。
 * - Link：行内链接·[Link.textRes] 为 0 表示未指定文案资源。
 * - Image：图片块·带 [Image.width]/[Image.height] 尺寸。
 */
sealed interface OfficialMessageBlock {
    data class Text(val text: String) : OfficialMessageBlock
    data class Link(
        val text: String,
        val url: String,
        val textRes: Int = 0,
    ) : OfficialMessageBlock
    data class Image(val url: String, val width: Int, val height: Int) : OfficialMessageBlock
}
