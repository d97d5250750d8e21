/*
 * Tracks the device's default network, exposing a StateFlow snapshot plus Connected, Disconnected
 * and Switched events. init registers a default-network callback whose handlers all post to the
 * main looper. Every path reaches applyStateChange, directly or through the delayed check, and
 * that method rereads the real state from ConnectivityManager rather than using the callback
 * arguments. Loss is confirmed only after a delayed recheck, while availability and capability
 * changes cancel it and apply at once.
 */
package com.fendavia.network.monitor

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 单例网络监听器，提供当前状态 Flow + 事件回调。
 *
 * 核心机制：
 * - onLost 后延迟 300ms 再判断，容忍切换拔插时瞬间的网络断连抖动
 * - onAvailable / onCapabilitiesChanged 立即判定，恢复连接无需等待
 * - 消除网络波动 / 瞬时断连导致的短时判定错误
 */
object NetworkMonitor {

    /** onLost 后延迟（ms）再检测，容忍切换过程中的瞬时断连。 */
    private const val DISCONNECT_DEBOUNCE_MS = 300L

    private val _state = MutableStateFlow(NetworkState(isConnected = false, type = NetworkType.NONE))

    /** 当前网络状态，每次变化时自动更新。 */
    val state: StateFlow<NetworkState> = _state.asStateFlow()

    private var listener: NetworkStateListener? = null
    private var connectivityManager: ConnectivityManager? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Every callback posts to this main-looper handler, so lastState, skipFirstEvent and the
     * pending runnable are changed on one thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** onLost 后的延迟检测任务。任意网络事件到来时取消，避免误判。 */
    private var pendingDisconnectRunnable: Runnable? = null

    /** 上一次生效的状态，用于事件去抖。 */
    private var lastState = NetworkState(isConnected = false, type = NetworkType.NONE)

    /** 标记是否已经消费过初始状态，用于过滤 Application 启动时的第一次事件。 */
    private var skipFirstEvent = true

    /**
     * 初始化网络监听器，应在 Application onCreate 中调用一次即可，可重复调用。
     *
     * @param context Application Context
     * @param listener 网络状态事件回调
     */
    fun init(context: Context, listener: NetworkStateListener? = null) {
        // While a callback is registered, init does nothing and keeps the first listener; release
        // clears networkCallback so init can run again.
        if (networkCallback != null) return
        this.listener = listener
        connectivityManager = context.applicationContext.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager

        // 记录初始状态，但不触发事件
        lastState = readCurrentState()
        _state.value = lastState
        // With a default network, the callback's first report repeats it: that first
        // applyStateChange only resets the baseline and emits no event. Without one nothing is
        // reported until a network comes, and that change is an event.
        skipFirstEvent = connectivityManager?.activeNetwork != null

        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // 网络可用时立即判定，取消任何待确认的 onLost 定时器
                handler.post {
                    // Example: Wi-Fi lost at 0 ms schedules a check for 300 ms, and cellular
                    // available at 120 ms cancels it; connected WIFI against connected CELLULAR
                    // then emits Switched(WIFI, CELLULAR) with no Disconnected.
                    cancelPendingDisconnect()
                    applyStateChange()
                }
            }

            // No state is read here, so a brief gap between networks is never reported by itself.
            override fun onLost(network: Network) {
                // 延迟判断，容忍切换拔插的瞬时断连
                handler.post { scheduleDisconnectCheck() }
            }

            override fun onCapabilitiesChanged(
                network: Network,
                capabilities: NetworkCapabilities
            ) {
                // 能力变化即时更新
                handler.post {
                    cancelPendingDisconnect()
                    applyStateChange()
                }
            }
        }
        networkCallback = callback
        connectivityManager?.registerDefaultNetworkCallback(callback)
    }

    /** 是否当前网络可用。 */
    val isConnected: Boolean
        get() = _state.value.isConnected

    /** 释放监听，清除 handler 回调，在不再需要时调用。 */
    fun release() {
        // Cancelling first keeps a queued disconnect check from running after release; lastState
        // and state keep their values.
        cancelPendingDisconnect()
        networkCallback?.let { connectivityManager?.unregisterNetworkCallback(it) }
        networkCallback = null
        connectivityManager = null
        listener = null
    }

    /**
     * 安排断连检测。延迟 [DISCONNECT_DEBOUNCE_MS] 后再读真实状态，只有仍无网络才标记为断连。
     * 这样可以吃掉切换拔插时的瞬时断连。
     */
    private fun scheduleDisconnectCheck() {
        // Each onLost restarts the 300 ms window, so only the last loss in a burst is checked.
        cancelPendingDisconnect()
        val runnable = Runnable {
            pendingDisconnectRunnable = null
            applyStateChange()
        }
        pendingDisconnectRunnable = runnable
        handler.postDelayed(runnable, DISCONNECT_DEBOUNCE_MS)
    }

    /** 取消待执行的断连检测。 */
    private fun cancelPendingDisconnect() {
        pendingDisconnectRunnable?.let { handler.removeCallbacks(it) }
        pendingDisconnectRunnable = null
    }

    /**
     * 读取当前真实网络状态，对比上一状态，决定是否触发事件。
     *
     * - 首次调用跳过，只记录基线。
     * - 从断开 → 恢复：触发 [NetworkEvent.Connected]
     * - 从连接 → 断开（经延迟确认）：触发 [NetworkEvent.Disconnected]
     * - 连接状态下网络类型变化：触发 [NetworkEvent.Switched]
     */
    private fun applyStateChange() {
        val newState = readCurrentState()
        // The flow is set before the skip check, so even the baseline report refreshes state while
        // emitting no event.
        _state.value = newState

        if (skipFirstEvent) {
            skipFirstEvent = false
            lastState = newState
            return
        }

        // lastState advances on every reading, so the next event compares against the latest
        // reading.
        val event = resolveEvent(lastState, newState)
        lastState = newState

        // 去抖：无事件或与上一状态完全一致则不回调
        if (event != null) {
            listener?.onEvent(event)
        }
    }

    /**
     * 根据前后状态生成事件。前后状态一致则返回 null。
     */
    private fun resolveEvent(prev: NetworkState, curr: NetworkState): NetworkEvent? {
        // Type matters only while both sides are connected, because readCurrentState gives NONE
        // when not connected; WIFI to WIFI, or disconnected to disconnected, gives null.
        return when {
            !prev.isConnected && curr.isConnected -> NetworkEvent.Connected(curr.type)
            prev.isConnected && !curr.isConnected -> NetworkEvent.Disconnected
            prev.isConnected && curr.isConnected && prev.type != curr.type ->
                NetworkEvent.Switched(prev.type, curr.type)
            else -> null
        }
    }

    /** 从 ConnectivityManager 读取当前真实网络状态。 */
    private fun readCurrentState(): NetworkState {
        // A missing manager, default network or capabilities object all read as disconnected with
        // type NONE.
        val cm = connectivityManager ?: return NetworkState(false, NetworkType.NONE)
        val activeNetwork = cm.activeNetwork ?: return NetworkState(false, NetworkType.NONE)
        val capabilities = cm.getNetworkCapabilities(activeNetwork)
            ?: return NetworkState(false, NetworkType.NONE)

        // A network with INTERNET but not yet VALIDATED counts as disconnected; a later capability
        // change adding VALIDATED then yields Connected.
        val isValidated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

        return NetworkState(
            isConnected = isValidated,
            type = if (isValidated) parseType(capabilities) else NetworkType.NONE
        )
    }

    /** 从 NetworkCapabilities 提取网络类型。 */
    private fun parseType(capabilities: NetworkCapabilities): NetworkType = when {
        // Order settles overlaps: a network with both Wi-Fi and cellular transports is WIFI;
        // unlisted transports become OTHER.
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.ETHERNET
        else -> NetworkType.OTHER
    }
}
