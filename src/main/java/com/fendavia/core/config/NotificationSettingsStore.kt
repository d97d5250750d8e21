/*
 * Persists three notification switches, each defaulting to on, and mirrors them as one Settings
 * snapshot in a StateFlow. Each setter writes its key first and then rebuilds the whole snapshot
 * from the store, so collectors get the combined state after every change.
 */
package com.fendavia.core.config

import com.fendavia.core.utils.KeyValueUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 通知设置：应用内消息横幅、声音、震动开关。
 */
object NotificationSettingsStore {
    private const val KEY_IN_APP_MESSAGE_BANNER = "notification_in_app_message_banner_enabled"
    private const val KEY_SOUND = "notification_sound_enabled"
    private const val KEY_VIBRATION = "notification_vibration_enabled"

    /**
     * Resolved again on every access rather than held in a field.
     */
    private val store
        get() = KeyValueUtils.default

    data class Settings(
        val banner: Boolean,
        val sound: Boolean,
        val vibration: Boolean
    )

    /**
     * Built on first use from the stored values; direct writes to these keys that bypass the
     * setters are not reflected until a setter runs.
     */
    private val current by lazy { MutableStateFlow(readSettings()) }

    /** 当前通知设置的只读状态流。 */
    val settings: StateFlow<Settings> get() = current.asStateFlow()

    private fun readSettings(): Settings {
        return Settings(
            banner = inAppMessageBannerEnabled,
            sound = soundEnabled,
            vibration = vibrationEnabled
        )
    }

    var inAppMessageBannerEnabled: Boolean
        get() = store.getBoolean(KEY_IN_APP_MESSAGE_BANNER, true)
        set(value) {
            store.putBoolean(KEY_IN_APP_MESSAGE_BANNER, value)
            // Data-class equality means setting a switch to its current value emits nothing new to
            // collectors.
            current.value = readSettings()
        }

    var soundEnabled: Boolean
        get() = store.getBoolean(KEY_SOUND, true)
        set(value) {
            store.putBoolean(KEY_SOUND, value)
            current.value = readSettings()
        }

    var vibrationEnabled: Boolean
        get() = store.getBoolean(KEY_VIBRATION, true)
        set(value) {
            store.putBoolean(KEY_VIBRATION, value)
            current.value = readSettings()
        }
}
