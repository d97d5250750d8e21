/*
 * While tracking is true, refreshes first-recharge availability every second. A new value makes
 * collectLatest cancel the loop, and the finally block then marks the page unavailable.
 */
package com.fendavia.room.activity

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

/** 跟踪期间每秒刷新一次首充入口的可用状态，结束时将其置为不可用。 */
internal suspend fun RoomActivity.observeFirstRechargeTracking() {
    viewModel.firstRechargeTracking.collectLatest { tracking ->
        if (!tracking) return@collectLatest
        try {
            while (true) {
                updateFirstRechargeAvailability()
                delay(1_000L)
            }
        } finally {
            viewModel.updateFirstRechargePageAvailable(false)
        }
    }
}
