/*
 * Maps an integer vendor type to a vendor, and each vendor to its PlayProtocol.
 */
package com.fendavia.room.model

import com.fendavia.core.webview.PlayProtocol

enum class PlayVendor {
    BAISHUN,
    XIAOYOU,
    AMG;

    /** 对应的 PlayProtocol */
    val jsProtocol: PlayProtocol get() = when (this) {
        // BAISHUN has no protocol of its own, so it maps to UNKNOWN.
        BAISHUN  -> PlayProtocol.UNKNOWN
        XIAOYOU  -> PlayProtocol.XIAOYOU
        AMG      -> PlayProtocol.AMG
    }

    companion object {
        /** 类型为 null 或未知时默认走百顺 */
        fun of(type: Int?): PlayVendor = when (type) {
            2    -> XIAOYOU
            3    -> AMG
            else -> BAISHUN
        }
    }
}
