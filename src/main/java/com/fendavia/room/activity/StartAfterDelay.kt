/*
 * Suspends for timeoutMs, then runs start; cancellation during the delay skips start.
 */
package com.fendavia.room.activity

import kotlinx.coroutines.delay

private suspend fun startAfterDelay(timeoutMs: Long, start: () -> Unit) {
    delay(timeoutMs)
    start()
}
