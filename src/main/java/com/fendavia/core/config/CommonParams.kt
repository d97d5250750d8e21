/*
 * Keeps device identifiers in volatile in-memory fields and builds the common parameter map from
 * them, together with the app version, a device description and fixed type and channel values.
 * Each call to toMap reads the fields' current values.
 */
package com.fendavia.core.config

import android.os.Build
import com.fendavia.core.base.BaseApplication

/**
 * 全局公共参数：deviceId、version、deviceInfo、deviceType、channel，
 * 以及 ydDeviceId（为空时改用 ydDeviceToken）。
 */
object CommonParams {

    const val KEY_DEVICE_ID = "deviceId"
    const val KEY_VERSION = "version"
    const val KEY_DEVICE_INFO = "deviceInfo"
    const val KEY_DEVICE_TYPE = "deviceType"
    const val KEY_CHANNEL = "channel"
    const val KEY_YD_DEVICE_ID = "ydDeviceId"
    const val KEY_YD_DEVICE_TOKEN = "ydDeviceToken"

    /** 设备ID：内存缓存。 */
    @Volatile
    var deviceId: String = ""

    @Volatile
    var ydDeviceId: String = ""

    @Volatile
    var ydDeviceToken: String? = null

    const val DEVICE_TYPE_ANDROID = "0"
    const val CHANNEL_GOOGLE = "a-1-1"

    /** 公共参数 Map；ydDeviceId 非空时优先，否则带非空的 ydDeviceToken。 */
    fun toMap(): Map<String, String> = buildMap {
        put(KEY_DEVICE_ID, deviceId)
        put(KEY_VERSION, appVersion())
        put(KEY_DEVICE_INFO, deviceInfo())
        put(KEY_DEVICE_TYPE, DEVICE_TYPE_ANDROID)
        put(KEY_CHANNEL, CHANNEL_GOOGLE)
        if (ydDeviceId.isNotEmpty()) put(KEY_YD_DEVICE_ID, ydDeviceId) else ydDeviceToken?.let {
            if (it.isNotEmpty()) put(KEY_YD_DEVICE_TOKEN, it)
        }
    }

    /**
     * Reads the versionName from the package manager; any exception or a null name gives "".
     */
    private fun appVersion(): String {
        val context = BaseApplication.appContext
        return runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        }.getOrDefault("")
    }

    /**
     * The format is "<manufacturer> <model>; Android <release>".
     */
    fun deviceInfo(): String = "${Build.MANUFACTURER} ${Build.MODEL}; Android ${Build.VERSION.RELEASE}"
}
