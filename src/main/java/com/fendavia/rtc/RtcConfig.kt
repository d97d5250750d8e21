package com.fendavia.rtc

/**
 * RTC 接入配置。
 */
object RtcConfig {
    // 声网(Agora) RTC App ID
    const val APP_ID: String = "YOUR_AGORA_APP_ID"

}
