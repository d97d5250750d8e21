package com.fendavia.chat.config

/**
 * 第三方 SDK 的 AppId 统一配置。
 */
object SdkConfig {

    /**
     * A const val is inlined into callers, so changing it requires recompiling them.
     */
    const val HT_PRODUCT_ID: String = "YOUR_HT_PRODUCT_ID"

    /**
     * 腾讯 Bugly 的 AppId；为空则跳过 Bugly 初始化。
     */
    const val BUGLY_APP_ID: String = "YOUR_BUGLY_APP_ID"

}
