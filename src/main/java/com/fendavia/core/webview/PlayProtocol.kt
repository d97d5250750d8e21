package com.fendavia.core.webview

/**
 * H5 业务协议及其对应的 JS 桥名。
 */
enum class PlayProtocol(val bridgeName: String?) {
    AMG("JSBridgeService"),

    XIAOYOU(""),

    /** 无法识别的协议，无桥名。 */
    UNKNOWN(null),
}
