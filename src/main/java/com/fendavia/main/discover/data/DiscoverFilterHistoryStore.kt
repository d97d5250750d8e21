/*
 * Keeps a newest-first history of chosen discover filter chips, up to ten, stored as one JSON
 * array string in a key-value store. add reads the whole list through getAll, removes any entry
 * with the same id and filter type, puts the new chip first and saves. removeInvalid drops entries
 * of one filter type whose ids are no longer valid. save writes each chip, and toFilterChip reads
 * it back, marking it as history and skipping entries it cannot parse.
 */
package com.fendavia.main.discover.data

import com.fendavia.core.utils.KeyValueStore
import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.main.discover.model.FilterChip
import com.fendavia.main.discover.model.FilterType
import org.json.JSONArray
import org.json.JSONObject

object DiscoverFilterHistoryStore {
    private const val STORE_ID = "discover_filter_history"
    private const val KEY_ITEMS = "items"

    private const val KEY_ID = "id"
    private const val KEY_LABEL = "label"
    private const val KEY_TYPE = "type"
    private const val KEY_SHOW_FLAG = "showFlag"
    private const val KEY_ICON_URL = "iconUrl"
    private const val KEY_FLAG_URLS = "flagIconUrls"
    private const val KEY_IS_HOT_REGION = "isHotRegion"

    private const val MAX_SIZE = 10

    /**
     * Opened lazily, on first access.
     */
    private val kv: KeyValueStore by lazy { KeyValueUtils.of(STORE_ID) }

    fun getAll(): List<FilterChip> {
        val raw = kv.getString(KEY_ITEMS) ?: return emptyList()
        // Unparseable stored JSON gives an empty list instead of an error. A single bad entry is
        // skipped because toFilterChip returns null for it.
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                for (index in 0 until array.length()) {
                    array.optJSONObject(index)?.toFilterChip()?.let(::add)
                }
            }
        }.getOrDefault(emptyList())
    }

    fun add(chip: FilterChip) {
        // All-region chips are never recorded.
        if (chip.isAllRegion) return
        val historyChip = chip.copy(isHistory = true)
        // If the chip is already at index 3 of a full list, it moves to index 0 and the size stays
        // 10. A new chip pushes the oldest entry out through take(MAX_SIZE).
        getAll().toMutableList().also { list ->
            list.removeAll { it.id == chip.id && it.filterType == chip.filterType }
            list.add(0, historyChip)
            save(list.take(MAX_SIZE))
        }
    }

    fun removeInvalid(type: FilterType, validIds: Set<String>) {
        val current = getAll()
        val nextList = current.filter { !(it.filterType == type && it.id !in validIds) }
        // Skips the write when nothing was removed.
        if (nextList.size == current.size) return
        save(nextList)
    }

    private fun save(items: List<FilterChip>) {
        val array = JSONArray()
        // Null flag URLs are dropped before writing. isHistory and isAllRegion are not stored.
        items.forEach { chip ->
            array.put(
                JSONObject()
                    .put(KEY_ID, chip.id)
                    .put(KEY_LABEL, chip.label)
                    .put(KEY_TYPE, chip.filterType.name)
                    .put(KEY_SHOW_FLAG, chip.showFlag)
                    .put(KEY_ICON_URL, chip.iconUrl)
                    .put(KEY_FLAG_URLS, JSONArray(chip.flagIconUrls.filterNotNull()))
                    .put(KEY_IS_HOT_REGION, chip.isHotRegion)
            )
        }
        kv.putString(KEY_ITEMS, array.toString())
    }

    private fun JSONObject.toFilterChip(): FilterChip? {
        // Entries with a blank id or label, or a type name that is not a FilterType, are
        // discarded.
        val id = optString(KEY_ID).takeIf { it.isNotBlank() } ?: return null
        val label = optString(KEY_LABEL).takeIf { it.isNotBlank() } ?: return null
        val type = runCatching {
            FilterType.valueOf(optString(KEY_TYPE))
        }.getOrNull() ?: return null
        val flags = optJSONArray(KEY_FLAG_URLS)?.let { array ->
            buildList {
                for (index in 0 until array.length()) {
                    array.optString(index).takeIf(String::isNotBlank)?.let(::add)
                }
            }
        } ?: emptyList()
        // Every restored chip has isAllRegion set to false and isHistory set to true, which
        // matches what add lets in.
        return FilterChip(
            id = id,
            label = label,
            filterType = type,
            showFlag = optBoolean(KEY_SHOW_FLAG),
            iconUrl = optString(KEY_ICON_URL).takeIf { it.isNotBlank() },
            flagIconUrls = flags,
            isHotRegion = optBoolean(KEY_IS_HOT_REGION),
            isAllRegion = false,
            isHistory = true,
        )
    }
}
