/*
 * Holds two membership privilege switches in a separate key-value store, both defaulting to true.
 * Reads and writes go straight to the store with no cached copy or change notification.
 */
package com.fendavia.core.config

import com.fendavia.core.utils.KeyValueUtils

/**
 * 会员特权设置。
 */
object PrivilegeSettingsStore {
    private val store by lazy { KeyValueUtils.of("privilege_settings") }

    /** 离开直播间后是否保持玩法继续。 */
    var keepPlayAfterLeavingRoom: Boolean
        get() = store.getBoolean("keep_game_after_leaving_room", true)
        set(value) = store.putBoolean("keep_game_after_leaving_room", value)

    /** 是否在后台保持音频播放。 */
    var keepAudioPlayingInBackground: Boolean
        get() = store.getBoolean("keep_audio_playing_in_background", true)
        set(value) = store.putBoolean("keep_audio_playing_in_background", value)
}
