/*
 * Declares typed get/put pairs for String, Int, Long, Boolean, string set and Float, each getter
 * taking a default, plus remove, contains, clear, keys and a transaction block run with the store
 * as its receiver; KeyValueUtils.of returns implementations.
 */
package com.fendavia.core.utils

/**
 * 统一的键值存储接口。
 * 底层实现为 MMKV 或 SharedPreferences 降级。
 */
interface KeyValueStore {
    fun getString(key: String, defaultValue: String? = null): String?
    fun putString(key: String, value: String?)
    fun getInt(key: String, defaultValue: Int = 0): Int
    fun putInt(key: String, value: Int?)
    fun getLong(key: String, defaultValue: Long = 0L): Long
    fun putLong(key: String, value: Long?)
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean
    fun putBoolean(key: String, value: Boolean?)
    fun getStringSet(key: String, defaultValue: Set<String>? = null): Set<String>?
    fun putStringSet(key: String, value: Set<String>?)
    fun getFloat(key: String, defaultValue: Float = 0f): Float
    fun putFloat(key: String, value: Float?)
    /**
     * Takes any number of keys, so several entries can be dropped in one call.
     */
    fun remove(vararg keys: String)
    fun contains(key: String): Boolean
    fun clear()

    fun keys(): Set<String>

    fun transaction(block: KeyValueStore.() -> Unit)
}
