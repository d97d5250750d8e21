package com.fendavia.login.util

/**
 * 性别数值定义：1=男，0=女。
 * ```
 * gender == GenderValues.MALE     → 男
 * gender == GenderValues.FEMALE   → 女
 * ```
 */
object GenderValues {
    /**
     * Any value other than FEMALE is treated as male when choosing a default avatar.
     */
    const val FEMALE = 0
    const val MALE = 1
}
