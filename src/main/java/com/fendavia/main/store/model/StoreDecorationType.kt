/*
 * Decoration kinds with their integer codes; fromValue returns the matching entry, or null for a
 * null or unknown code.
 */
package com.fendavia.main.store.model

enum class StoreDecorationType(val value: Int) {
    AVATAR_FRAME(0),
    SPECIAL_ID(1),
    RIDE(2),
    ROOM_THEME(3),
    PROFILE_FRAME(4),
    HOME_ROOM_FRAME(5),
    USER_DETAILS_FRAME(6),
    CHAT_BUBBLE(7);

    companion object {
        fun fromValue(value: Int?): StoreDecorationType? =
            entries.firstOrNull { it.value == value }
    }
}
