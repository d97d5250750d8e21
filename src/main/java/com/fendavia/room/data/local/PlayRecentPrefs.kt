/*
 * Keeps recently played game ids newest first, as one comma-joined string in the "livo_room"
 * store, capped at 20 entries.
 */
package com.fendavia.room.data.local

import com.fendavia.core.utils.KeyValueStore
import com.fendavia.core.utils.KeyValueUtils

/**
 * Locally stored recently played game IDs, newest first.
 */
object PlayRecentPrefs {

    private const val STORE_ID = "livo_room"
    private const val KEY_RECENT_PLAY_IDS = "game_recent_ids"
    private const val MAX_KEEP = 20
    private const val SEPARATOR = ","

    private val kv: KeyValueStore by lazy { KeyValueUtils.of(STORE_ID) }

    fun ids(): List<Long> {
        val s = kv.getString(KEY_RECENT_PLAY_IDS).orEmpty()
        // Tokens that do not parse as Long are dropped, so a missing value gives an empty list.
        return s.split(SEPARATOR).mapNotNull { it.toLongOrNull() }
    }

    fun record(gameId: Long) {
        if (gameId <= 0L) return
        // This moves the id to the front without duplicates: with 5,3,9 stored, record(3) saves
        // 3,5,9, and once the list passes 20 ids the oldest is dropped.
        val next = (listOf(gameId) + ids().filter { it != gameId }).take(MAX_KEEP)
        kv.putString(KEY_RECENT_PLAY_IDS, next.joinToString(SEPARATOR))
    }
}
