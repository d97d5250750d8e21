/*
 * Caches system config JSON strings by key in memory, backed by one JSON file in the app files
 * directory. The file is read at most once, on first access; a save that changes a value rewrites
 * the whole map, and clear empties memory and deletes the file. Public methods are synchronized.
 */
package com.fendavia.data.config

import com.google.gson.Gson
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.utils.LogUtils
import java.io.File

/** 系统配置本地缓存。 */
object SystemConfigCache {
    private const val FILE_NAME = "system_config_cache.json"
    private val gson = Gson()
    private val file: File by lazy {
        File(BaseApplication.appContext.filesDir, FILE_NAME)
    }

    private data class Document(
        val configs: Map<String, String> = emptyMap()
    )

    private var document: Document? = null

    @Synchronized
    fun get(configKey: String): String? =
        document().configs[configKey]?.takeIf { it.isNotBlank() }

    // 保存配置设置
    @Synchronized
    fun save(configKey: String, json: String): Boolean {
        LogUtils.d("数据持久化 保存  $configKey $json")
        val current = document()
        // An unchanged value returns false and skips the disk write.
        if (current.configs[configKey] == json) return false
        persist(current.copy(configs = current.configs + (configKey to json)))
        return true
    }

    @Synchronized
    fun clear(): Boolean {
        document = Document()
        // True if no file remains; memory is empty even when delete fails.
        return !file.exists() || file.delete()
    }

    private fun document(): Document {
        document?.let { return it }
        val parsed = runCatching {
            gson.fromJson(file.readText(), Document::class.java)
        }.onFailure { error ->
            LogUtils.w("系统配置缓存读取失败，按无缓存处理：${error.message}")
        }.getOrNull()
        // A missing, empty or malformed file gives an empty cached map.
        return Document(parsed?.configs ?: emptyMap()).also { document = it }
    }

    private fun persist(next: Document) {
        document = next
        runCatching { file.writeText(gson.toJson(next)) }
            .onFailure { LogUtils.w("系统配置缓存写入失败：${it.message}") }
    }
}
