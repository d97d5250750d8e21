/*
 * Receives Agora RTC engine callbacks and logs each one, with a readable label for its numeric
 * codes. It also turns connection state and local network quality into a three-level signal:
 * green, yellow or red. Every signal update goes through postSignal, which logs only when the
 * level changes but passes every update to the observers from RtcManager.observersSnapshot().
 * Join, connect, volume, mixing and token-expiry events are passed to those observers too.
 * Connection callbacks also write RtcManager's connected flag, and lastSignal is the handler's
 * only state.
 */
package com.fendavia.rtc

import com.fendavia.core.utils.LogUtils
import io.agora.rtc2.IRtcEngineEventHandler

/**
 * 声网 RTC 事件回调：
 *  1. 把状态/质量/音量/token 过期等信息写日志
 *  2. 把连接状态与网络质量翻译成三色信号等级，通知 [RtcManager] 的观察者
 */
class RtcEventHandler : IRtcEngineEventHandler() {

    private val TAG = "AgoraRtc"

    /**
     * 上一次信号等级；只有等级变化时才打日志，避免同档重复回调反复写日志。
     */
    private var lastSignal: RtcSignalLevel? = null

    /**
     * Joining sets the signal to green before any quality report arrives, and observers get the
     * local uid only after that signal update.
     */
    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)
        LogUtils.i("入频道成功 channel=$channel uid=$uid 耗时=${elapsed}ms", TAG)
        postSignal(RtcSignalLevel.GREEN, "入频道")
        // 把本机 uid 告知观察者
        RtcManager.observersSnapshot().forEach { it.onJoinSuccess(uid) }
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        super.onConnectionStateChanged(state, reason)
        // The state and reason codes are logged as raw numbers and as text labels, so remote logs
        // can be read without a code table.
        val line = "连接状态 state=$state(${stateText(state)}) reason=$reason(${reasonText(reason)})"
        // 连接失败用 e 级，其余用 i 级
        if (state == 5) LogUtils.e(line, tag = TAG)
        else LogUtils.i(line, TAG)
        // Only states 1, 3, 4 and 5 change anything here, while state 2 (connecting) and unknown
        // values are only logged. State 4 (reconnecting) sets the signal to red but leaves the
        // connected flag as it was.
        when (state) {
            1 -> {
                RtcManager.setConnected(false)
                postSignal(RtcSignalLevel.RED, "连接断开")
            }
            3 -> {
                RtcManager.setConnected(true)
                postSignal(RtcSignalLevel.GREEN, "链路已通")
                // onConnected fires only after setConnected(true) and the green signal, so
                // observers already see the connected flag as true.
                RtcManager.observersSnapshot().forEach { it.onConnected() }
            }
            4 -> postSignal(RtcSignalLevel.RED, "断线重连中")
            5 -> {
                RtcManager.setConnected(false)
                postSignal(RtcSignalLevel.RED, "连接失败")
            }
            else -> Unit
        }
    }

    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
        super.onNetworkQuality(uid, txQuality, rxQuality)
        // uid 0 carries the local user's own quality, and reports for remote uids are ignored.
        if (uid != 0) return
        // 按 tx/rx 中较差的一项判定信号：
        //   - 优/良（1/2）    → 绿
        //   - 一般/差（3/4）  → 黄
        //   - 极差/断网（5/6）→ 红
        //   - 其他（未知/检测中）不更新
        val cause = "网络 tx=${qualityText(txQuality)} rx=${qualityText(rxQuality)}"
        // A higher code means worse quality, so the maximum picks the worse direction. For
        // example, tx=2 and rx=4 give 4, which means yellow. Code 0 (unknown) and code 8
        // (detecting) fall into the else branch and keep the previous level.
        when (maxOf(txQuality, rxQuality)) {
            1, 2 -> postSignal(RtcSignalLevel.GREEN, cause)
            3, 4 -> postSignal(RtcSignalLevel.YELLOW, cause)
            5, 6 -> postSignal(RtcSignalLevel.RED, cause)
            else -> Unit
        }
    }

    /**
     * 连接中断回调：标记为未连接并把信号打红，SDK 会自动重连。
     */
    override fun onConnectionInterrupted() {
        super.onConnectionInterrupted()
        LogUtils.w("连接中断（网络抖动，SDK 自动重连）", TAG)
        RtcManager.setConnected(false)
        postSignal(RtcSignalLevel.RED, "连接中断")
    }

    /**
     * 连接丢失回调：标记为未连接并把信号打红。
     */
    override fun onConnectionLost() {
        super.onConnectionLost()
        LogUtils.w("连接丢失（断线）", TAG)
        RtcManager.setConnected(false)
        postSignal(RtcSignalLevel.RED, "连接丢失")
    }

    /**
     * 音量提示：把每个说话者的 uid 与音量投递给观察者。
     * 本机在数组里的 uid 为 0，这里换成 [RtcManager.localUid]。
     */
    override fun onAudioVolumeIndication(speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {
        super.onAudioVolumeIndication(speakers, totalVolume)
        // The snapshot is taken once per callback, not once per speaker, so every speaker in this
        // batch goes to the same observer list.
        val observers = RtcManager.observersSnapshot()
        speakers?.forEach { info ->
            if (info == null) return@forEach
            // SDK 用 0 占位本机；其它 uid 是远端
            val realUid = if (info.uid == 0) RtcManager.localUid else info.uid
            observers.forEach { it.onAudioVolume(realUid, info.volume) }
        }
    }

    /**
     * 混音文件状态回调：state 710/711 播放中/暂停，713 已停止，714 失败。
     */
    override fun onAudioMixingStateChanged(state: Int, reason: Int) {
        super.onAudioMixingStateChanged(state, reason)
        val line = "混音状态 state=$state(${mixingStateText(state)}) reason=$reason(${mixingReasonText(reason)})"
        // 失败 714 用 e 级；其余状态用 d 级
        if (state == 714) LogUtils.e(line, tag = TAG)
        else LogUtils.d(line, TAG)
        // Observers receive the raw state and reason codes, without the text labels.
        RtcManager.observersSnapshot().forEach { it.onAudioMixingStateChanged(state, reason) }
    }

    /** token 即将过期：写一行 w 并通知观察者。 */
    override fun onTokenPrivilegeWillExpire(token: String?) {
        super.onTokenPrivilegeWillExpire(token)
        // This handler only logs and notifies, so fetching a new token is left to the observers.
        LogUtils.w("token 即将过期，重新领取", TAG)
        RtcManager.observersSnapshot().forEach { it.onTokenWillExpire() }
    }

    /** 远端进入频道：只记一行日志。 */
    override fun onUserJoined(uid: Int, elapsed: Int) {
        super.onUserJoined(uid, elapsed)
        LogUtils.i("远端入频道 uid=$uid 耗时=${elapsed}ms", TAG)
    }

    /** 远端离开频道：只记一行日志。 */
    override fun onUserOffline(uid: Int, reason: Int) {
        super.onUserOffline(uid, reason)
        // These reason codes are used only for the log text; the callback changes no state.
        val text = when (reason) {
            0 -> "主动退出"
            1 -> "掉线"
            2 -> "切为观众"
            else -> "未知"
        }
        LogUtils.i("远端离开 uid=$uid 原因=$reason($text)", TAG)
    }

    /**
     * 本机音频状态：state=3（失败）打 e 级，其它状态打 d 级。
     */
    override fun onLocalAudioStateChanged(state: Int, error: Int) {
        super.onLocalAudioStateChanged(state, error)
        val line = "本机音频 state=$state(${localAudioStateText(state)}) error=$error"
        // Code 3 is the local audio failure state, which mixes logging levels with
        // remoteAudioStateText's failure code 4.
        if (state == 3) LogUtils.e(line, tag = TAG)
        else LogUtils.d(line, TAG)
    }

    /**
     * 远端音频状态：state=4（失败）打 w 级，其余打 d 级。
     */
    override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        super.onRemoteAudioStateChanged(uid, state, reason, elapsed)
        val line = "远端音频 uid=$uid state=$state(${remoteAudioStateText(state)}) reason=$reason(${remoteAudioReasonText(reason)})"
        if (state == 4) LogUtils.w(line, TAG)
        else LogUtils.d(line, TAG)
    }

    override fun onError(err: Int) {
        super.onError(err)
        LogUtils.e("SDK 错误 err=$err", tag = TAG)
    }

    /**
     * 更新信号等级：等级发生变化时写日志（RED 用 w 级，其余 i 级），
     * 并每次都通知观察者。
     *
     * [cause] 可选：跳变时拼到日志后面。
     */
    private fun postSignal(level: RtcSignalLevel, cause: String? = null) {
        // lastSignal starts as null, so the first call always logs. For example, calls with GREEN,
        // GREEN, RED write two log lines but notify observers three times.
        if (level != lastSignal) {
            lastSignal = level
            // A non-null cause is appended in full-width parentheses, and a null cause adds
            // nothing.
            val line = "信号→${signalText(level)}" + (cause?.let { "（$it）" } ?: "")
            if (level == RtcSignalLevel.RED) LogUtils.w(line, TAG) else LogUtils.i(line, TAG)
        }
        // 观察者每次都通知，同档重复也走
        RtcManager.observersSnapshot().forEach { it.onSignalLevel(level) }
    }

    // ===== 枚举 → 中文文案（便于排查远程日志）=====

    private fun stateText(state: Int): String = when (state) {
        // These labels cover the connection state codes that onConnectionStateChanged branches on;
        // any other value reads as unknown.
        1 -> "已断开"
        2 -> "连接中"
        3 -> "已连接"
        4 -> "重连中"
        5 -> "连接失败"
        else -> "未知"
    }

    /**
     * reasonText is used only for logging, and no reason code affects the signal or the connected
     * flag.
     */
    private fun reasonText(reason: Int): String = when (reason) {
        0 -> "开始连接"
        1 -> "入频道成功"
        2 -> "网络中断"
        3 -> "被服务端封禁"
        4 -> "入频道失败"
        5 -> "离开频道"
        6 -> "AppId 无效"
        7 -> "频道名无效"
        8 -> "token 无效"
        9 -> "token 过期"
        10 -> "被服务端拒绝"
        11 -> "设置代理"
        12 -> "token 续签"
        13 -> "IP 变化"
        14 -> "心跳超时"
        15 -> "重连成功"
        16 -> "网络丢失"
        17 -> "回声测试"
        18 -> "用户切换 IP"
        19 -> "同 uid 重复登录"
        20 -> "主播过多"
        21 -> "license 校验失败"
        22 -> "证书校验失败"
        else -> "未知原因"
    }

    /**
     * Code 7 is not listed and reads as unknown. Code 8 gets a label here but is left out of the
     * signal mapping in onNetworkQuality.
     */
    private fun qualityText(quality: Int): String = when (quality) {
        1 -> "优"
        2 -> "良"
        3 -> "一般"
        4 -> "差"
        5 -> "极差"
        6 -> "断网"
        8 -> "检测中"
        else -> "未知"
    }

    /**
     * This when has no else branch because it covers the enum exhaustively, so adding a level to
     * RtcSignalLevel will not compile until it is added here.
     */
    private fun signalText(level: RtcSignalLevel): String = when (level) {
        RtcSignalLevel.GREEN -> "绿(流畅)"
        RtcSignalLevel.YELLOW -> "黄(有卡顿风险)"
        RtcSignalLevel.RED -> "红(断开或极差)"
    }

    private fun mixingStateText(state: Int): String = when (state) {
        710 -> "播放中"
        711 -> "已暂停"
        713 -> "已停止"
        714 -> "播放失败"
        else -> "未知"
    }

    /**
     * The branches are not in numeric order, but when matches by value, so their order has no
     * effect.
     */
    private fun mixingReasonText(reason: Int): String = when (reason) {
        701 -> "打不开文件"
        702 -> "调用过于频繁"
        703 -> "文件读到结尾"
        723 -> "全部循环完成"
        724 -> "用户停止"
        721 -> "单次循环完成"
        726 -> "用户继续"
        0 -> "正常"
        else -> "未知"
    }

    private fun localAudioStateText(state: Int): String = when (state) {
        0 -> "已停止"
        1 -> "采集中"
        2 -> "编码中"
        3 -> "失败"
        else -> "未知"
    }

    /**
     * State 4 here is the one onRemoteAudioStateChanged logs at warn level, and stuttering (3)
     * stays at debug level.
     */
    private fun remoteAudioStateText(state: Int): String = when (state) {
        0 -> "已停止"
        1 -> "启动中"
        2 -> "解码中"
        3 -> "卡顿"
        4 -> "失败"
        else -> "未知"
    }

    private fun remoteAudioReasonText(reason: Int): String = when (reason) {
        0 -> "内部原因"
        1 -> "网络拥塞"
        2 -> "网络恢复"
        3 -> "本机已静音"
        4 -> "本机取消静音"
        5 -> "对方已静音"
        6 -> "对方取消静音"
        7 -> "对方离线"
        8 -> "未收到音频包"
        9 -> "本机播放失败"
        else -> "未知"
    }
}
