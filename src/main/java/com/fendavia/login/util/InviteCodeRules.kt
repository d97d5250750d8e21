/*
 * Accepts trimmed clipboard text as an invite code only if it has at least 8 letters or digits,
 * then keeps the first 20.
 */
package com.fendavia.login.util

object InviteCodeRules {
    const val MAX_LENGTH = 20
    private const val MIN_CLIPBOARD_LENGTH = 8

    fun extractFromClipboard(raw: String?): String? {
        val text = raw?.trim().orEmpty()
        if (text.length < MIN_CLIPBOARD_LENGTH) return null
        if (!text.all { it.isLetterOrDigit() }) return null
        return text.take(MAX_LENGTH)
    }
}
