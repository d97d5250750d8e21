package com.fendavia.core.model

/**
 * 用户/目标性别的强类型封装。
 *
 * 数值约定（`null` 表示未知，统一映射为 [UNKNOWN]）：
 * - 0 = 女 [isFemale]；1 = 男；其它（含 null）= 未知
 */
enum class Gender {
    /**
     * UNKNOWN covers null and every code other than 0 or 1, so fromCode never throws.
     */
    FEMALE, MALE, UNKNOWN;

    companion object {
        // 数值约定：0 = 女、1 = 男；其它视为未知
        const val CODE_FEMALE = 0
        const val CODE_MALE = 1

        /** 由裸 Int [v]（null 视为未知）映射为 [Gender]。 */
        fun fromCode(v: Int?): Gender = when (v) {
            CODE_FEMALE -> FEMALE
            CODE_MALE -> MALE
            else -> UNKNOWN
        }

        /** 裸 Int [v] 是否为女；供直接持有原始 Int 的调用点免 enum 转换。 */
        fun isFemale(v: Int?): Boolean = fromCode(v) == FEMALE
    }
}
