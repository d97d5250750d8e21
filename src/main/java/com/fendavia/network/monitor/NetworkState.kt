package com.fendavia.network.monitor

/** 网络状态快照。 */
data class NetworkState(
    val isConnected: Boolean,
    val type: NetworkType
)
