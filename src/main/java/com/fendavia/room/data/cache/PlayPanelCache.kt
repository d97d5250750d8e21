/*
 * Caches game categories, a hot list and per-category game lists in one JSON file, with the same
 * lazily loaded in-memory mirror and whole-file rewrite on each save as the gift panel cache.
 * Every public method locks on this object. Nothing here removes entries or deletes the file, and
 * loaded lists are used as read.
 */
package com.fendavia.room.data.cache

import com.google.gson.Gson
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.utils.LogUtils
import com.fendavia.room.data.model.response.PlayCategoryResponse
import com.fendavia.room.data.model.response.PlayConfigResponse
import java.io.File

/**
 * 游戏面板的磁盘缓存。
 *
 * 单文件 `game_panel_cache.json`，内存里持一份镜像，写盘整包覆盖。与
 * [GiftPanelCache][com.fendavia.room.data.cache.GiftPanelCache] 同构。
 */
object PlayPanelCache {

    private const val FILE_NAME = "game_panel_cache.json"

    private val gson = Gson()

    private val file: File by lazy { File(BaseApplication.appContext.filesDir, FILE_NAME) }

    /** 内存镜像：首次访问时加载，写入时同步刷盘 */
    private var document: Document? = null

    /**
     * An empty category or hot list is reported as null, the same as having no file.
     */
    @Synchronized
    fun categories(): List<PlayCategoryResponse>? =
        document().categories.takeIf { it.isNotEmpty() }

    @Synchronized
    fun hotPool(): List<PlayConfigResponse>? =
        document().hotPool.takeIf { it.isNotEmpty() }

    /**
     * Keys come from Long?.toString(), so categoryId 5 maps to "5" and a null categoryId maps to
     * the literal key "null".
     */
    @Synchronized
    fun plays(categoryId: Long?): List<PlayConfigResponse>? =
        document().plays[categoryId.toString()]

    @Synchronized
    fun saveCategories(categories: List<PlayCategoryResponse>) {
        persist(document().copy(categories = categories))
    }

    @Synchronized
    fun saveHotPool(hotPool: List<PlayConfigResponse>) {
        persist(document().copy(hotPool = hotPool))
    }

    @Synchronized
    fun savePlays(categoryId: Long?, plays: List<PlayConfigResponse>) {
        val current = document()
        // Replaces the list for that category and keeps the others.
        persist(current.copy(plays = current.plays + (categoryId.toString() to plays)))
    }

    private fun document(): Document {
        document?.let { return it }
        // A missing file, a read error or bad JSON is logged and treated as an empty cache.
        val loaded = runCatching { gson.fromJson(file.readText(), Document::class.java) }
            .onFailure { LogUtils.w("游戏---面板缓存读取失败：${it.message}", "引导-游戏") }
            .getOrNull()
        // Gson 可能留下 null 字段，用 Elvis 兜回默认值
        val safe = Document(
            categories = loaded?.categories ?: emptyList(),
            hotPool = loaded?.hotPool ?: emptyList(),
            plays = loaded?.plays ?: emptyMap()
        )
        document = safe
        return safe
    }

    private fun persist(next: Document) {
        // Memory is updated first, and a write failure is only logged, so the mirror can be newer
        // than the file.
        document = next
        runCatching { file.writeText(gson.toJson(next)) }
            .onFailure { LogUtils.w("游戏---面板缓存写入失败：${it.message}", "引导-游戏") }
    }

    private data class Document(
        val categories: List<PlayCategoryResponse> = emptyList(),
        val hotPool: List<PlayConfigResponse> = emptyList(),
        val plays: Map<String, List<PlayConfigResponse>> = emptyMap()
    )
}
