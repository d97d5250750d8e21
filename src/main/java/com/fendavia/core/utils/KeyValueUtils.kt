/*
 * Hands out one cached KeyValueStore per id. init sets mmkvReady when MMKV.initialize returns a
 * non-blank result without throwing; of returns the cached store or builds one via create, which
 * opens MMKV for the id when ready and otherwise a private SharedPreferences file named by the id.
 * Stores created before init fall back, since mmkvReady starts false.
 */
package com.fendavia.core.utils

import android.content.Context
import com.fendavia.core.base.BaseApplication
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap

/**
 * 键值存储工厂。首选 MMKV；MMKV 不可用时自动降级到 SharedPreferences。
 *
 * 使用前必须调用 [init]。
 */
object KeyValueUtils {

    const val DEFAULT_ID = "livo_default"

    private val stores = ConcurrentHashMap<String, KeyValueStore>()
    @Volatile
    private var mmkvReady = false

    fun init(context: Context) {
        mmkvReady = runCatching { !MMKV.initialize(context.applicationContext).isNullOrBlank() }
            .getOrDefault(false)
        if (!mmkvReady) {
            LogUtils.e("MMKV unavailable, fallback to SharedPreferences")
        }
    }

    fun of(id: String): KeyValueStore = stores.getOrPut(id) { create(id) }

    val default: KeyValueStore get() = of(DEFAULT_ID)

    private fun create(id: String): KeyValueStore {
        if (mmkvReady) {
            val mmkv = runCatching { MMKV.mmkvWithID(id) }.getOrNull()
            if (mmkv != null) {
                return MmkvKeyValueStore(mmkv)
            }
            // One failed open clears the flag for good, so later new ids get SharedPreferences
            // while stores already cached keep MMKV.
            mmkvReady = false
            LogUtils.w("MMKV open $id failed, fallback to SharedPreferences")
        }
        val prefs = BaseApplication.appContext.getSharedPreferences(
            id,
            android.content.Context.MODE_PRIVATE
        )
        return SpKeyValueStore(id, prefs)
    }
}
