package com.fendavia.core.emoji

/**
 * Emoji the chat input's picker offers; each entry is inserted into the text as it is.
 */
object ChatEmojis {

    /** Faces and gestures, in the order the picker grid shows them. */
    val smileys: List<String> = listOf(
        "\uD83D\uDE00", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE01", "\uD83D\uDE06", "\uD83D\uDE05",
        "\uD83D\uDE02", "\uD83E\uDD23", "\uD83D\uDE0A", "\uD83D\uDE07", "\uD83D\uDE42", "\uD83D\uDE09",
        "\uD83D\uDE0C", "\uD83D\uDE0D", "\uD83E\uDD70", "\uD83D\uDE18", "\uD83D\uDE17", "\uD83D\uDE0B",
        "\uD83D\uDE1C", "\uD83E\uDD2A", "\uD83D\uDE0E", "\uD83E\uDD29", "\uD83E\uDD73", "\uD83D\uDE0F",
        "\uD83D\uDE12", "\uD83D\uDE14", "\uD83D\uDE1F", "\uD83D\uDE15", "\uD83D\uDE22", "\uD83D\uDE2D",
        "\uD83D\uDE24", "\uD83D\uDE20", "\uD83D\uDE21", "\uD83E\uDD2F", "\uD83D\uDE33", "\uD83D\uDE31",
        "\uD83E\uDD14", "\uD83E\uDD2D", "\uD83E\uDD2B", "\uD83D\uDE34", "\uD83D\uDE37", "\uD83E\uDD17",
        "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\uD83D\uDC4B",
        "\u2764\uFE0F", "\uD83D\uDC94", "\uD83C\uDF39", "\uD83C\uDF89", "\uD83D\uDD25", "\u2B50",
    )
}
