package com.fendavia.core.risk

import com.fendavia.core.config.CommonParams
import com.fendavia.core.utils.KeyValueUtils

/**
 * 设备标识 ydDeviceId 的本机缓存。
 *
 * 缓存在 [KeyValueUtils] 的默认存储（键 [PREF_KEY]）。
 * 由 [save] 写入；[refresh] 读出到 [CommonParams.ydDeviceId]。
 */
object YdDeviceId {

    private const val PREF_KEY = "yd_device_id"

    /** 本机是否已存有设备标识（见 [DeviceRiskToken]）。 */
    val present: Boolean get() = !KeyValueUtils.default.getString(PREF_KEY).isNullOrBlank()

    /** 从缓存读出 ydDeviceId 写入 [CommonParams.ydDeviceId]（无则置空串）；有缓存则清风控 token。 */
    fun refresh() {
        // A blank cached value is still copied, though present treats it as absent.
        CommonParams.ydDeviceId = KeyValueUtils.default.getString(PREF_KEY) ?: ""
        // The token is only needed while no ID is cached.
        if (present) CommonParams.ydDeviceToken = null
    }

    /** 写缓存 + 更新内存（null/空则忽略）。 */
    fun save(id: String?) {
        // Blank input returns early, so it never overwrites an existing cached ID.
        val v = id?.takeIf { it.isNotBlank() } ?: return
        KeyValueUtils.default.putString(PREF_KEY, v)
        CommonParams.ydDeviceId = v
        // 拿到设备 ID 后清掉风控 token
        CommonParams.ydDeviceToken = null
    }
}
