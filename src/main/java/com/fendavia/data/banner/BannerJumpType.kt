package com.fendavia.data.banner

/**
 * Values of a banner's `type` field, telling what a click on it does.
 */
object BannerJumpType {
    const val NONE = 1
    const val URL = 2
    const val RECOMMENDED_CHAT_ROOM = 3
    /**
     * Values 4 to 8 have no branch in BannerClickHandler, so clicking them shows the upgrade
     * toast.
     */
    const val CHAT_ROOM_PLAY = 4
    const val INVITE_EXT = 5
    const val WHEEL = 6
    const val ROOM_TREASURE_BOX = 7
    const val ROOM_BOMB = 8
}
