package com.fendavia.data.banner

/**
 * Banner slots, passed as the `bannerType` query param of GET system/banner/list.
 */
object BannerType {
    /**
     * Sending a different number fetches a different slot's banners.
     */
    const val HOME = 1
    const val MINE = 2
    const val GIFT_BOX = 3
    const val HOME_MIDDLE = 4
    const val LIVE_ROOM_SQUARE = 5
    const val PLAY_PANEL_TOP = 6
    const val PRIVATE_CHAT = 7
    const val TASK = 8
    const val HOME_SQUARE = 9
}
