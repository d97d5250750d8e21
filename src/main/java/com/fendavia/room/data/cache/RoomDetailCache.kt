/*
 * Stores one room detail per user and room as a JSON string in a key-value store, keyed by the
 * logged-in user id and the room id. Both read and save fetch the current user id on each call, so
 * a detail saved under one account is never returned under another.
 */
package com.fendavia.room.data.cache

import com.google.gson.Gson
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.room.data.model.response.ChatRoomDetailResponse

/**
 * 房间详情落盘缓存（KV 单条 JSON，key 含 userId 与 roomId）。
 */
object RoomDetailCache {

    private const val KV_ID = "room_detail"
    private const val KEY_PREFIX = "detail_"

    private val store by lazy { KeyValueUtils.of(KV_ID) }
    private val gson by lazy { Gson() }

    /** 读命中；未登录、无记录或解析失败都返回 null */
    fun read(roomId: Long): ChatRoomDetailResponse? {
        val userId = currentUserId()
        // A user id or room id of zero or less returns null before the store is touched.
        if (userId <= 0L || roomId <= 0L) return null
        val json = store.getString(key(userId, roomId)) ?: return null
        return try {
            // Any parse failure is caught and reported as a cache miss.
            gson.fromJson(json, ChatRoomDetailResponse::class.java)
        } catch (e: Throwable) {
            null
        }
    }

    /** 缓存一份房间详情（仅限当前登录用户自己的房间）。 */
    fun save(roomId: Long, detail: ChatRoomDetailResponse) {
        val userId = currentUserId()
        if (userId <= 0L || roomId <= 0L) return
        // Details whose userId differs from the current user are dropped silently.
        if (detail.userId != userId) return
        // roomId 以入参为准；第 14、23、26、27 个字段清空后再落盘
        val toStore = detail.copy(
            detail.component1(),
            detail.component2(),
            detail.component3(),
            detail.component4(),
            detail.component5(),
            detail.component6(),
            roomId,
            detail.component8(),
            detail.component9(),
            detail.component10(),
            detail.component11(),
            detail.component12(),
            detail.component13(),
            null,
            detail.component15(),
            detail.component16(),
            detail.component17(),
            detail.component18(),
            detail.component19(),
            detail.component20(),
            detail.component21(),
            detail.component22(),
            null,
            detail.component24(),
            detail.component25(),
            null,
            null,
            detail.component28()
        )
        // Storage errors are swallowed, so save does not throw from the write.
        runCatching { store.putString(key(userId, roomId), gson.toJson(toStore)) }
    }

    /**
     * For userId 7 and roomId 42, the key is "detail_7_42".
     */
    private fun key(userId: Long, roomId: Long): String = "$KEY_PREFIX${userId}_$roomId"

    private fun currentUserId(): Long = MmkvAccountStore.userId
}
