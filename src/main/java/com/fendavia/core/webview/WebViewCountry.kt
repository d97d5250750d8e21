package com.fendavia.core.webview

/**
 * 国家选择结果。
 */
data class WebViewCountry(
    val countryEn: String,
    val countryCode: String,
)
