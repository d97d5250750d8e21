/*
 * Adapts SharedPreferences to KeyValueStore with the same rule as the MMKV version: a null value
 * means remove. Every typed setter goes through the private put helper, which opens an editor,
 * either removes the key or writes the value, and commits with apply. Removals and clear also use
 * apply. The caller-supplied storeId appears only in log lines.
 */
package com.fendavia.core.utils

import android.content.SharedPreferences

/**
 * 基于 SharedPreferences 的 [KeyValueStore] 实现。
 */
internal class SpKeyValueStore(
    private val storeId: String,
    private val prefs: android.content.SharedPreferences,
) : KeyValueStore {

    override fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue).also { logGet(key, it) }
    override fun putString(key: String, value: String?) = put(key, value) { e, v -> e.putString(key, v) }

    override fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue).also { logGet(key, it) }
    override fun putInt(key: String, value: Int?) = put(key, value) { e, v -> e.putInt(key, v) }

    override fun getLong(key: String, defaultValue: Long): Long = prefs.getLong(key, defaultValue).also { logGet(key, it) }
    override fun putLong(key: String, value: Long?) = put(key, value) { e, v -> e.putLong(key, v) }

    override fun getFloat(key: String, defaultValue: Float): Float = prefs.getFloat(key, defaultValue).also { logGet(key, it) }
    override fun putFloat(key: String, value: Float?) = put(key, value) { e, v -> e.putFloat(key, v) }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue).also { logGet(key, it) }
    override fun putBoolean(key: String, value: Boolean?) = put(key, value) { e, v -> e.putBoolean(key, v) }

    override fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? =
        prefs.getStringSet(key, defaultValue).also { logGet(key, it) }
    override fun putStringSet(key: String, value: Set<String>?) = put(key, value) { e, v -> e.putStringSet(key, v) }

    override fun contains(key: String): Boolean = prefs.contains(key)
    override fun keys(): Set<String> = prefs.all.keys

    override fun remove(vararg keys: String) {
        if (keys.isEmpty()) return
        // A single editor collects all the removals, so they are committed together by one apply
        // rather than one apply per key.
        val editor = prefs.edit()
        keys.forEach { editor.remove(it) }
        editor.apply()
        LogUtils.d("SP[$storeId] remove keys=${keys.joinToString()}", TAG)
    }

    override fun clear() {
        prefs.edit().clear().apply()
        LogUtils.d("SP[$storeId] clear", TAG)
    }

    override fun transaction(block: KeyValueStore.() -> Unit) {
        // SharedPreferences 不加锁，直接执行 block
        block(this)
    }

    /**
     * Shared by every setter. Because T is non-null, write only ever receives a real value. For
     * example, putInt("a", null) removes "a", while putInt("a", 3) calls editor.putInt("a", 3).
     */
    private fun <T : Any> put(key: String, value: T?, write: (android.content.SharedPreferences.Editor, T) -> Unit) {
        val editor = prefs.edit()
        if (value == null) editor.remove(key) else write(editor, value)
        // apply updates the in-memory preferences immediately and writes to disk in the
        // background, so a get that follows sees the new value.
        editor.apply()
        logPut(key, value)
    }

    private fun logGet(key: String, value: Any?) {
    }

    private fun logPut(key: String, value: Any?) {
        LogUtils.d(
            if (value == null) "SP[$storeId] remove $key" else "SP[$storeId] put $key=$value",
            TAG,
        )
    }

    private companion object {
        const val TAG = "MMKV"
    }
}
