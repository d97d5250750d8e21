/*
 * Two device levels: LITE and STANDARD.
 */
package com.fendavia.core.config

/**
 * 设备档位。
 */
enum class DeviceTier {
    LITE,

    STANDARD,
}
