/*
 * Groups the string keys used with the key-value stores into nested objects by feature, so callers
 * reference constants instead of literal key text.
 */
package com.fendavia.core.utils

/**
 * MMKV 存储 key 的集中定义。
 */
object MmkvKeys {

    /** 设备档位 key（自动 / 手动）。 */
    object DeviceTier {
        const val AUTO_TIER = "device_tier"
        const val MANUAL_TIER = "device_tier_manual"
    }

    /** 签到页的"自动触发日期" key 前缀。 */
    object CheckIn {
        /**
         * Only a prefix; callers append their own suffix, giving one stored key per suffix value.
         */
        const val AUTO_TRIGGER_DATE_PREFIX = "check_in_auto_trigger_date_"
    }

    /**
     * 用户个人特权设置。
     */
    object PrivilegeSettings {
        const val STORE_ID = "privilege_settings"

        /** 背景播放：是否在后台继续播放音频。 */
        const val KEEP_AUDIO_PLAYING_IN_BACKGROUND = "keep_audio_playing_in_background"
        /**
         * 退出房间后是否继续播放。
         */
        const val KEEP_PLAY_AFTER_LEAVING_ROOM = "keep_game_after_leaving_room"
    }
}
