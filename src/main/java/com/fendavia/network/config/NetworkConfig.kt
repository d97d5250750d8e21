package com.fendavia.network.config

/** 网络层配置 */
data class NetworkConfig(
    val baseUrl: String,
    val connectTimeoutSeconds: Long = 15L,
    val readTimeoutSeconds: Long = 15L,
    val writeTimeoutSeconds: Long = 15L,
    val isDebug: Boolean = false,
    val successCodes: Set<Int> = setOf(0, 200),
    /** 每个请求都带的通用 Header */
    val commonHeaders: Map<String, String> = emptyMap()
)
