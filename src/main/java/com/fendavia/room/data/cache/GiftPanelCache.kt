/*
 * Keeps gift tabs and per-tab gift lists in one JSON file in the app's files directory, mirrored
 * by an in-memory Document that is loaded on first use and replaced whole on every save. Every
 * public method holds this object's lock, so loading and the disk write run under it. A separate
 * in-memory set tracks labels with a fetch in flight and is never written to disk.
 */
package com.fendavia.room.data.cache

import com.google.gson.Gson
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.utils.LogUtils
import com.fendavia.room.mapper.GiftMapper
import com.fendavia.room.model.GiftItem
import com.fendavia.room.model.GiftTab
import java.io.File

/**
 * 礼物面板的磁盘缓存。
 *
 * 单文件 `gift_panel_cache.json`，内存里持一份镜像，写盘整包覆盖。
 *
 * key 用 labelId 的字符串形式。
 */
object GiftPanelCache {

    private const val FILE_NAME = "gift_panel_cache.json"

    private val gson = Gson()

    private val file: File by lazy { File(BaseApplication.appContext.filesDir, FILE_NAME) }

    /** 内存镜像：首次访问时加载，写入时同步刷盘 */
    private var document: Document? = null

    /** 正在拉取礼物列表的标签，防重复发起 */
    private val fetchedLabels = mutableSetOf<Long>()

    @Synchronized
    fun labels(): List<GiftTab>? = document().labels.takeIf { it.isNotEmpty() }

    /**
     * Looks up by the decimal string of labelId, so 42 becomes key "42", the same key saveGifts
     * writes.
     */
    @Synchronized
    fun gifts(labelId: Long): List<GiftItem>? = document().gifts[labelId.toString()]

    /** 标记 labelId 正在拉取礼物列表；返回 false 表示已有相同请求在飞 */
    @Synchronized
    fun claimFetch(labelId: Long): Boolean = fetchedLabels.add(labelId)

    /**
     * Each successful claimFetch needs a matching release, or later claims for that label keep
     * returning false until clear().
     */
    @Synchronized
    fun releaseFetch(labelId: Long) {
        fetchedLabels.remove(labelId)
    }

    @Synchronized
    fun saveLabels(labels: List<GiftTab>) {
        persist(document().copy(labels = labels))
    }

    @Synchronized
    fun saveGifts(labelId: Long, gifts: List<GiftItem>) {
        val current = document()
        // The new list replaces any earlier one for that label, and other labels are kept.
        persist(current.copy(gifts = current.gifts + (labelId.toString() to gifts)))
    }

    @Synchronized
    fun removeGifts(labelId: Long) {
        val current = document()
        val key = labelId.toString()
        // Skips rewriting the file when the label has no cached list.
        if (!current.gifts.containsKey(key)) return
        persist(current.copy(gifts = current.gifts - key))
    }

    /** 缓存文件当前大小（字节）；0 表示未创建或为空 */
    @Synchronized
    fun sizeBytes(): Long = file.takeIf { it.isFile }?.length() ?: 0L

    /** 清空全部缓存 */
    @Synchronized
    fun clear(): Boolean {
        // An empty Document rather than null stops the next read from reloading the file, even if
        // the delete below fails.
        document = Document()
        fetchedLabels.clear()
        return !file.exists() || file.delete()
    }

    private fun document(): Document {
        document?.let { return it }
        val loaded = runCatching { gson.fromJson(file.readText(), Document::class.java) }
            .onFailure { LogUtils.w("礼物面板缓存读取失败，按无缓存处理：${it.message}") }
            .getOrNull()
        // 读入时把每个礼物的 amountOptions 规整一遍
        val cleaned = (loaded?.gifts ?: emptyMap()).mapValues { (_, list) ->
            list.map { it.copy(amountOptions = GiftMapper.normalizeAmountOptions(it.amountOptions)) }
        }
        // Gson 可能留下 null 字段，用 Elvis 兜回默认值
        val safe = Document(labels = loaded?.labels ?: emptyList(), gifts = cleaned)
        document = safe
        return safe
    }

    private fun persist(next: Document) {
        // The mirror is set before the write, so a failed write is only logged and memory stays
        // ahead of the file.
        document = next
        runCatching { file.writeText(gson.toJson(next)) }
            .onFailure { LogUtils.w("礼物面板缓存写入失败：${it.message}") }
    }

    private data class Document(
        val labels: List<GiftTab> = emptyList(),
        val gifts: Map<String, List<GiftItem>> = emptyMap()
    )
}
