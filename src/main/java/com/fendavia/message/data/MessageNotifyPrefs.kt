/*
 * Keeps a single "dismissed" flag for the notify bar; dismiss only ever writes true, and nothing
 * here clears it.
 */
package com.fendavia.message.data

import com.fendavia.core.utils.KeyValueStore
import com.fendavia.core.utils.KeyValueUtils

object MessageNotifyPrefs {

    private const val STORE_ID = "livo_message"
    private const val KEY_DISMISSED = "notify_bar_dismissed"

    /**
     * Opened lazily, so the store is created only on the first read or write.
     */
    private val kv: KeyValueStore by lazy { KeyValueUtils.of(STORE_ID) }

    fun isDismissed(): Boolean =
        kv.getBoolean(KEY_DISMISSED)

    fun dismiss() {
        kv.putBoolean(KEY_DISMISSED, true)
    }
}
