/*
 * Cleans nickname input, then checks the trimmed nickname has at least 2 characters and at most 16
 * bytes.
 */
package com.fendavia.login.util

import com.fendavia.ui.text.Utf8ByteLengthFilter

object NicknameInputRules {

    const val MIN_LENGTH = 2
    const val MAX_BYTES = 16

    fun sanitize(raw: String): String =
        raw
            .replace("\r", "")
            .replace("\n", "")
            .replace(CONSECUTIVE_SPACES, " ")

    fun isLengthValid(nickname: String, originalNickname: String? = null): Boolean {
        val trimmed = nickname.trim()
        // 未修改昵称时不校验长度
        if (trimmed.isNotEmpty() && trimmed == originalNickname?.trim()) return true

        if (trimmed.length < MIN_LENGTH) return false
        return Utf8ByteLengthFilter.byteLength(trimmed) <= MAX_BYTES
    }

    /**
     * For example, "a   b" becomes "a b" after sanitising.
     */
    private val CONSECUTIVE_SPACES = Regex(" {2,}")
}
