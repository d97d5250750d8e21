/*
 * Stores up to ten recently searched ids, newest first, as a JSON array string under one key. add
 * reads the list through getAll, moves the id to the front, trims the list and rewrites it with
 * save.
 */
package com.fendavia.main.search.data

import com.fendavia.core.utils.KeyValueUtils

import org.json.JSONArray

object SearchHistoryStore {

    private const val STORE_ID = "search_history"
    private const val KEY_IDS = "ids"
    private const val MAX_SIZE = 10

    private val kv by lazy { KeyValueUtils.of(STORE_ID) }

    /** 最近搜索过的 ID 列表 */
    fun getAll(): List<String> {
        // A missing or unparsable value yields an empty list instead of an error.
        val json = kv.getString(KEY_IDS) ?: return emptyList()
        return try {
            val arr = JSONArray(json)
            List(arr.length()) { arr.getString(it) }
        } catch (_: Throwable) {
            emptyList()
        }
    }

    /** 添加搜索记录（去重，最新在前，最多 MAX_SIZE 条） */
    fun add(id: String) {
        if (id.isBlank()) return
        // The trimmed id is the one stored and compared for duplicates.
        val id = id.trim()
        val list = getAll().toMutableList()
        // Removing an earlier copy moves it to the front, so adding b to [a, b, c] gives [b, a,
        // c].
        list.remove(id)
        list.add(0, id)
        if (list.size > MAX_SIZE) {
            list.subList(MAX_SIZE, list.size).clear()
        }
        save(list)
    }

    /** 清空记录 */
    fun clear() {
        kv.remove(KEY_IDS)
    }

    private fun save(ids: List<String>) {
        kv.putString(KEY_IDS, JSONArray(ids).toString())
    }
}
