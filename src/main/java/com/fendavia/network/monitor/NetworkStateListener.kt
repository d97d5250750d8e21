package com.fendavia.network.monitor

/**
 * 网络状态事件回调，由 init 配置。
 *
 * 包含三类事件：
 * - [NetworkEvent.Connected]：网络从断开恢复连接
 * - [NetworkEvent.Disconnected]：网络从连接变为断开
 * - [NetworkEvent.Switched]：网络类型在连接状态下发生变化（如 WiFi → 蜂窝）
 */
fun interface NetworkStateListener {
    /**
     * Always invoked on the main thread, since events come only from main-looper handler posts.
     */
    fun onEvent(event: NetworkEvent)
}
