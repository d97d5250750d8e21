package com.fendavia.rtc

/**
 * RTC 事件观察者。需要 IRtcEngineEventHandler 里的某个回调时，
 * 注册到 [RtcManager] 即可收到事件。
 */
interface RtcEngineObserver {
    /**
     * Every callback has an empty default body, so observers override only what they need.
     */
    fun onJoinSuccess(uid: Int) {}
    fun onConnected() {}
    fun onSignalLevel(level: RtcSignalLevel) {}
    fun onAudioVolume(uid: Int, volume: Int) {}
    fun onTokenWillExpire() {}
    /** 混音文件状态变化。 */
    fun onAudioMixingStateChanged(state: Int, reason: Int) {}
}
