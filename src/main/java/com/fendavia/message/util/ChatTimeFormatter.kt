/*
 * Formats an epoch-second timestamp as US-locale "MM.dd HH:mm" text, or returns an empty string
 * for zero or negative input.
 */
package com.fendavia.message.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ChatTimeFormatter {
    private val format = SimpleDateFormat("MM.dd HH:mm", Locale.US)

    fun format(timestampSeconds: Long): String {
        if (timestampSeconds <= 0L) return ""
        return format.format(Date(timestampSeconds * 1000L))
    }
}
