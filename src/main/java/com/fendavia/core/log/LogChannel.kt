package com.fendavia.core.log

/**
 * 日志通道：dir 为该通道对应的日志目录名。
 */
enum class LogChannel(val dir: String) {

    /** 业务主日志。 */
    CLIENT("client"),

    /** 声网 RTC 日志。 */
    AGORA_RTC("rtc"),

    /** 腾讯 IM 日志。 */
    TENCENT_IM("im"),
}
