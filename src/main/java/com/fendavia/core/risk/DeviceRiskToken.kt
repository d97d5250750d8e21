package com.fendavia.core.risk

import android.os.SystemClock
import com.fendavia.core.config.CommonParams
import com.fendavia.core.utils.LogUtils

/**
 * 设备风控 token 获取协调器（登录前获取）。
 *
 * 在登录请求发出前调用 [fetchForLogin]，获取风控 token 并写进 [CommonParams.ydDeviceToken]。
 * token 的获取方式由外部注入 [provider]。
 */
object DeviceRiskToken {

    private const val TAG = "Login"

    /** 注入的 token 获取方式；null 时不取 token。 */
    var provider: Provider? = null

    interface Provider {
        /**
         * 获取当前设备的风控 token；无法获取时返回 null。
         */
        suspend fun fetchToken(): String?
    }

    /**
     * 登录前调用：获取风控 token 写入 [CommonParams.ydDeviceToken]。
     * - 本机已存有 ydDeviceId → 跳过
     * - 否则取 token 写入；无 [provider] 时写入 null
     */
    suspend fun fetchForLogin() {
        // Skipping leaves any existing ydDeviceToken as it is.
        if (YdDeviceId.present) {
            LogUtils.i("风控 token 跳过：设备已有 ydDeviceId", TAG)
            return
        }
        // elapsedRealtime is monotonic, so the logged duration is not affected by wall-clock
        // changes.
        val start = SystemClock.elapsedRealtime()
        val token = provider?.fetchToken()
        // Always overwritten, so a null result or a missing provider clears an earlier token.
        CommonParams.ydDeviceToken = token
        LogUtils.i(
            "风控 token 取值完成 got=${!token.isNullOrBlank()} hasProvider=${provider != null} " +
                "耗时=${SystemClock.elapsedRealtime() - start}ms",
            TAG
        )
    }
}
