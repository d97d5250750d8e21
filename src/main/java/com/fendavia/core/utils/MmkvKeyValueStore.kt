/*
 * Adapts an MMKV instance to KeyValueStore. Each getter reads through MMKV with the caller's
 * default and passes the result to logGet. Each setter treats a null value as a delete and then
 * logs the write or removal, tagged with the store's mmap ID. transaction runs a whole block under
 * MMKV's own lock, so a sequence of calls on this store happens while that lock is held.
 */
package com.fendavia.core.utils

import com.tencent.mmkv.MMKV

/**
 * 基于 Tencent MMKV 的 [KeyValueStore] 实现。
 */
internal class MmkvKeyValueStore(
    private val mmkv: MMKV,
) : KeyValueStore {

    /**
     * Read once at construction, so every log line names the MMKV instance it came from.
     */
    private val storeId: String = mmkv.mmapID()

    override fun getString(key: String, defaultValue: String?): String? =
        mmkv.getString(key, defaultValue).also { logGet(key, it) }
    override fun putString(key: String, value: String?) {
        // A null value removes the key rather than storing null, so a later read falls back to the
        // caller's default. For example, putString("k", null) followed by getString("k", "x")
        // yields "x". The other typed setters below follow the same rule.
        if (value == null) mmkv.removeValueForKey(key) else mmkv.putString(key, value)
        logPut(key, value)
    }

    override fun getInt(key: String, defaultValue: Int): Int =
        mmkv.getInt(key, defaultValue).also { logGet(key, it) }
    override fun putInt(key: String, value: Int?) {
        if (value == null) mmkv.removeValueForKey(key) else mmkv.putInt(key, value)
        logPut(key, value)
    }

    override fun getLong(key: String, defaultValue: Long): Long =
        mmkv.getLong(key, defaultValue).also { logGet(key, it) }
    override fun putLong(key: String, value: Long?) {
        if (value == null) mmkv.removeValueForKey(key) else mmkv.putLong(key, value)
        logPut(key, value)
    }

    override fun getFloat(key: String, defaultValue: Float): Float =
        mmkv.getFloat(key, defaultValue).also { logGet(key, it) }
    override fun putFloat(key: String, value: Float?) {
        if (value == null) mmkv.removeValueForKey(key) else mmkv.putFloat(key, value)
        logPut(key, value)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        mmkv.getBoolean(key, defaultValue).also { logGet(key, it) }
    override fun putBoolean(key: String, value: Boolean?) {
        if (value == null) mmkv.removeValueForKey(key) else mmkv.putBoolean(key, value)
        logPut(key, value)
    }

    override fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? =
        mmkv.getStringSet(key, defaultValue).also { logGet(key, it) }
    override fun putStringSet(key: String, value: Set<String>?) {
        if (value == null) mmkv.removeValueForKey(key) else mmkv.putStringSet(key, value)
        logPut(key, value)
    }

    override fun contains(key: String): Boolean = mmkv.containsKey(key)

    /**
     * A null result from allKeys is mapped to an empty set, so callers never receive null.
     */
    override fun keys(): Set<String> = mmkv.allKeys()?.toSet() ?: emptySet()

    override fun remove(vararg keys: String) {
        // An empty vararg returns early, so no removal call is made and no log line is written.
        if (keys.isEmpty()) return
        mmkv.removeValuesForKeys(keys)
        LogUtils.d("MMKV[$storeId] remove keys=${keys.joinToString()}", TAG)
    }

    override fun clear() {
        mmkv.clearAll()
        LogUtils.d("MMKV[$storeId] clear", TAG)
    }

    override fun transaction(block: KeyValueStore.() -> Unit) {
        // 在 MMKV 锁内执行 block，结束后必定释放锁
        mmkv.lock()
        try {
            // The block gets this store as its receiver, so its reads and writes go to the same
            // MMKV instance that holds the lock. An exception thrown by the block still propagates
            // after the unlock.
            block(this)
        } finally {
            mmkv.unlock()
        }
    }

    private fun logGet(key: String, value: Any?) {
    }

    private fun logPut(key: String, value: Any?) {
        // The message picks "remove" or "put" by whether the value is null, matching the setters'
        // delete rule.
        LogUtils.d(
            if (value == null) "MMKV[$storeId] remove $key" else "MMKV[$storeId] put $key=$value",
            TAG,
        )
    }

    private companion object {
        const val TAG = "MMKV"
    }
}
