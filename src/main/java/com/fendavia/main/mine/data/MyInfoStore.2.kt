package com.fendavia.main.mine.data

/**
 * Minimum gap between throttled refreshes: 60,000 ms, one minute.
 */
private const val THROTTLED_REFRESH_INTERVAL_MS = 60_000L
private const val OWNED_ROOM_EVENT_TOKEN = "my_info_store_owned_room"
