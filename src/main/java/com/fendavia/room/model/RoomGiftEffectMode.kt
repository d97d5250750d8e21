package com.fendavia.room.model

/**
 * 房间礼物动效显示模式:
 *
 * - [SHOW_ALL]:全部显示。
 * - [HIGH_VALUE]:仅价格 ≥ [HIGH_VALUE_MIN_COINS] 的礼物显示。
 * - [DISABLE_ALL]:一律不显示。
 */
enum class RoomGiftEffectMode {
    /** 显示全部礼物 */
    SHOW_ALL,

    /** 仅显示高价值礼物 */
    HIGH_VALUE,

    /** 一律不显示礼物 */
    DISABLE_ALL;

    /**
     * 该档位是否放行一份礼物动效。
     *
     * @param price 礼物价格(金币);`null` 按 0 处理
     */
    fun allows(price: Long?): Boolean = when (this) {
        SHOW_ALL -> true
        // A null price counts as 0, so HIGH_VALUE hides it. The threshold is inclusive: exactly
        // 1_000_000 passes.
        HIGH_VALUE -> (price ?: 0L) >= HIGH_VALUE_MIN_COINS
        DISABLE_ALL -> false
    }

    /**
     * Matching is case-sensitive on the enum name.
     */
    companion object {
        /** 高价值礼物门槛(金币,含)。 */
        const val HIGH_VALUE_MIN_COINS = 1_000_000L

        /** 按名称查找;未知或 null 时回退为 SHOW_ALL。 */
        fun of(name: String?): RoomGiftEffectMode =
            entries.find { it.name == name } ?: SHOW_ALL
    }
}
