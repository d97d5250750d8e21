/*
 * Persists room music state in the "room_music" key-value store. The local music list and the last
 * played track are stored as Gson JSON, and volume and play mode are stored as plain ints. Readers
 * fall back to defaults when nothing is stored or the JSON cannot be parsed, so corrupt data never
 * surfaces as an exception to callers.
 */
package com.fendavia.room.data.cache

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fendavia.core.utils.KeyValueStore
import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.room.model.LocalMusic

/**
 * 房间音乐的本地持久化：本地音乐列表、上次播放的音乐、音量与播放模式。
 */
object RoomMusicStorage {

    const val EVENT_MUSIC_LIST_CHANGED = "room_music_list_changed"

    private const val ID = "room_music"
    private const val KEY_MUSIC_LIST = "local_music_list"
    private const val KEY_LAST_PLAYED = "last_played_music"
    private const val KEY_VOLUME = "room_music_volume"
    private const val DEFAULT_VOLUME = 100

    /**
     * This is a getter, so KeyValueUtils.of(ID) is called on every access rather than once.
     */
    private val store: KeyValueStore get() = KeyValueUtils.of(ID)
    private val gson = Gson()

    // ---------- 本地音乐列表 ----------

    fun getMusicList(): List<LocalMusic> {
        val json = store.getString(KEY_MUSIC_LIST) ?: return emptyList()
        // A parse failure and a null parse result both become an empty list.
        return runCatching {
            gson.fromJson<List<LocalMusic>>(json, object : TypeToken<List<LocalMusic>>() {}.type)
        }.getOrNull().orEmpty()
    }

    fun saveMusicList(musicList: List<LocalMusic>) {
        store.putString(KEY_MUSIC_LIST, gson.toJson(musicList))
    }

    // ---------- 上次播放的音乐 ----------

    fun getLastPlayedMusic(): LocalMusic? {
        val json = store.getString(KEY_LAST_PLAYED) ?: return null
        return runCatching { gson.fromJson(json, LocalMusic::class.java) }.getOrNull()
    }

    fun saveLastPlayedMusic(music: LocalMusic) {
        store.putString(KEY_LAST_PLAYED, gson.toJson(music))
    }

    // ---------- 音量持久化 ----------

    fun getVolume(): Int = store.getInt(KEY_VOLUME, DEFAULT_VOLUME)

    /**
     * The volume is stored as given, with no range check, and getVolume returns 100 until a value
     * is saved.
     */
    fun saveVolume(volume: Int) {
        store.putInt(KEY_VOLUME, volume)
    }

    // ---------- 播放模式持久化 ----------
    //
    // 以 ordinal Int 存储。

    private const val KEY_PLAY_MODE = "music_play_mode"

    /**
     * The enum ordinal is stored, so reordering the play mode constants changes what saved values
     * mean; 0 is returned when nothing has been saved.
     */
    fun getPlayModeOrdinal(): Int = store.getInt(KEY_PLAY_MODE, 0)

    fun savePlayModeOrdinal(ordinal: Int) {
        store.putInt(KEY_PLAY_MODE, ordinal)
    }
}
