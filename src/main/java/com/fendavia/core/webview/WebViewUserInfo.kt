package com.fendavia.core.webview

/**
 * 供 H5 读取的当前用户信息快照。
 */
data class WebViewUserInfo(
    val userId: Long,
    val token: String?,
    val deviceId: String,
    val language: String,
    val appVersion: String,
)
