/*
 * Network kinds; NONE marks disconnected and OTHER covers unrecognized transports.
 */
package com.fendavia.network.monitor

/** 网络类型枚举。 */
enum class NetworkType {
    NONE, WIFI, CELLULAR, ETHERNET, OTHER
}
