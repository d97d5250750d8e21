/*
 * Connectivity transitions reported to listeners; Switched carries both the previous and the new
 * network type.
 */
package com.fendavia.network.monitor

/**
 * 网络状态事件。
 */
sealed class NetworkEvent {
    data class Connected(val type: NetworkType) : NetworkEvent()
    data object Disconnected : NetworkEvent()
    data class Switched(val from: NetworkType, val to: NetworkType) : NetworkEvent()
}
