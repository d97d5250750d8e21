package com.fendavia.core.webview

/**
 * 能力提供者注册表。
 */
object WebViewCapabilitiesRegistry {
    /**
     * Null until the host assigns a provider; a later assignment replaces the earlier one.
     */
    var capabilities: WebViewCapabilities? = null
}
