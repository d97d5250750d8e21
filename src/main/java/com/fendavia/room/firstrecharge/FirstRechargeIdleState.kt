/*
 * Decides when a popup may fire in a room: after config.inRoomMs from entry, or
 * config.giftPanelCloseMs after the gift panel closed. It fires only while the caller reports
 * availability. update feeds in the clock and availability, and dueTrigger joins the idle check
 * with the time triggers. If a trigger fell due while unavailable, availability must then hold for
 * a full quiet second.
 */
package com.fendavia.room.firstrecharge

import com.fendavia.data.appnormal.resp.UnpaidUserPopupConfig

internal class FirstRechargeIdleState(
    private var config: UnpaidUserPopupConfig = UnpaidUserPopupConfig(),
    private var enteredAt: Long? = null,
) {
    enum class Trigger { ROOM_STAY, GIFT_PANEL_CLOSED }

    private var available = false
    private var idleSince: Long? = null
    private var waitingForQuiet = false
    private var giftClosedAt: Long? = null
    /**
     * Starts at the full stay time and is recomputed only by update, not by updateConfig.
     */
    var remainingMs: Long = config.inRoomMs
        private set

    fun updateConfig(value: UnpaidUserPopupConfig) {
        config = value
    }

    fun onGiftPanelOpened() {
        giftClosedAt = null
    }

    fun onGiftPanelClosed(now: Long) {
        giftClosedAt = now
    }

    fun dueTrigger(now: Long): Trigger? {
        if (!isIdle(now)) return null
        return timeTrigger(now)
    }

    fun waitingReason(now: Long): String? {
        // Once the stay time has run out, the gift panel wait is no longer reported.
        if (remainingMs == 0L) return null
        if (giftClosedAt == null) return "停留计时未满${config.inRoom}秒"
        val closedAt = requireNotNull(giftClosedAt)
        if (now - closedAt < config.giftPanelCloseMs) {
            return "礼物面板关闭后尚未满${config.giftPanelClose}秒"
        }
        return null
    }

    fun update(now: Long, available: Boolean) {
        updateStayTime(now)
        if (!available && timeTrigger(now) != null) {
            waitingForQuiet = true
        }
        if (this.available == available) return

        this.available = available
        // idleSince moves only when availability flips, so it marks the start of the current
        // available stretch.
        idleSince = now.takeIf { available }
    }

    fun isIdle(now: Long): Boolean {
        if (!available) {
            // Once set, waitingForQuiet is not cleared again in this class.
            if (timeTrigger(now) != null) waitingForQuiet = true
            return false
        }
        if (!waitingForQuiet) return true
        val startedAt = idleSince ?: return false
        // Example: availability returning at 5000 ms with a pending wait gives idle from 6000 ms.
        return now - startedAt >= QUIET_DURATION_MS
    }

    private fun updateStayTime(now: Long) {
        // The entry time is taken from the first update when none was given.
        if (enteredAt == null) enteredAt = now
        // With inRoomMs 30000, entry at 1000 and now 11000, 20000 remain; a clock before entry
        // clamps to the full 30000.
        remainingMs = (config.inRoomMs - (now - requireNotNull(enteredAt))
            ).coerceIn(0L, config.inRoomMs)
    }

    private fun timeTrigger(now: Long): Trigger? {
        if (enteredAt != null && now - enteredAt!! >= config.inRoomMs) return Trigger.ROOM_STAY
        if (giftClosedAt != null && now - giftClosedAt!! >= config.giftPanelCloseMs) {
            return Trigger.GIFT_PANEL_CLOSED
        }
        return null
    }

    private companion object {
        const val QUIET_DURATION_MS = 1_000L
    }
}
