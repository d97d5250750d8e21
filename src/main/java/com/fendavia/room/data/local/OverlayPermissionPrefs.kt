/*
 * Keeps one boolean flag for the mini window overlay guide in the "livo_room" store; the
 * overlayPromptShown property reads and writes it directly, and it defaults to false.
 */
package com.fendavia.room.data.local

import com.fendavia.core.utils.KeyValueStore
import com.fendavia.core.utils.KeyValueUtils

/**
 * Local flags for room mini window & overlay permission guide.
 */
object OverlayPermissionPrefs {

    private const val STORE_ID = "livo_room"
    private const val KEY_OVERLAY_DECLINED = "mini_room_overlay_declined"

    private val kv: KeyValueStore by lazy { KeyValueUtils.of(STORE_ID) }

    var overlayPromptShown: Boolean
        get() = kv.getBoolean(KEY_OVERLAY_DECLINED, false)
        set(value) = kv.putBoolean(KEY_OVERLAY_DECLINED, value)
}
