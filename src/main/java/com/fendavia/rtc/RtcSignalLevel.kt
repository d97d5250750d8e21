package com.fendavia.rtc

/**
 * 房间顶部的三色信号等级，由 [RtcEventHandler] 从连接状态与网络质量换算后交给观察者。
 */
enum class RtcSignalLevel {
    /** 优/良：流畅。 */
    GREEN,

    /** 一般/差：有卡顿风险。 */
    YELLOW,

    /** 极差/断网/连接断开。 */
    RED,
}
