/*
 * Stores the user's entry-effect switch and gift-effect mode in the "livo_room" store. The
 * Effective properties combine each saved setting with the device tier, while the raw properties
 * return exactly what was saved.
 */
package com.fendavia.room.data.local

import com.fendavia.core.config.DeviceTier
import com.fendavia.core.config.DeviceTierManager
import com.fendavia.core.utils.KeyValueStore
import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.room.model.RoomGiftEffectMode

/**
 * Room effect settings local persistence.
 */
object RoomEffectPrefs {

    private const val STORE_ID = "livo_room"
    private const val KEY_ENTRY_EFFECT_ENABLED = "entry_effect_enabled"
    private const val KEY_GIFT_EFFECT_MODE = "gift_effect_mode"

    private val kv: KeyValueStore by lazy { KeyValueUtils.of(STORE_ID) }

    /**
     * The tier is queried again on every read, so a tier change takes effect on the next access.
     */
    private val isLite: Boolean
        get() = DeviceTierManager.getTier() == DeviceTier.LITE

    var entryEffectEnabled: Boolean
        get() = kv.getBoolean(KEY_ENTRY_EFFECT_ENABLED, true)
        set(value) = kv.putBoolean(KEY_ENTRY_EFFECT_ENABLED, value)

    /**
     * The mode is saved by enum name, so renaming a constant changes how older saved values are
     * read back.
     */
    var giftEffectMode: RoomGiftEffectMode
        get() = RoomGiftEffectMode.of(kv.getString(KEY_GIFT_EFFECT_MODE))
        set(value) = kv.putString(KEY_GIFT_EFFECT_MODE, value.name)

    /**
     * LITE 设备强制关闭进场特效；其余机型使用用户本地开关。
     */
    val entryEffectEffective: Boolean
        get() = !isLite && entryEffectEnabled

    /**
     * LITE 设备强制全局不播礼物特效（DISABLE_ALL）；其余机型使用用户本地模式。
     */
    val giftEffectModeEffective: RoomGiftEffectMode
        get() = if (isLite) RoomGiftEffectMode.DISABLE_ALL else giftEffectMode
}
