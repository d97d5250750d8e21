/*
 * Store tabs, each pairing a label string and an icon drawable with an optional decoration type.
 * The labels come from the core module's R, while the icons use the fully qualified chat module's
 * R. Declaration order fixes each tab's ordinal and its position in entries. Six tabs map
 * one-to-one to decoration types. HOME_ROOM_FRAME and USER_DETAILS_FRAME have no tab, so their
 * items can't be reached through a category.
 */
package com.fendavia.main.store.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fendavia.core.R

enum class StoreCategory(
    @StringRes val labelRes: Int,
    @DrawableRes val iconRes: Int,
    val decorationType: StoreDecorationType? = null
) {
    /**
     * POPULAR keeps the null default decoration type, so code that filters by type gets null for
     * this tab.
     */
    POPULAR(
        labelRes = R.string.store_category_popular,
        iconRes = com.fendavia.chat.R.drawable.ic_store_popular
    ),
    AVATAR_FRAME(
        labelRes = R.string.store_category_avatar_frame,
        iconRes = com.fendavia.chat.R.drawable.ic_store_avatar_frame,
        decorationType = StoreDecorationType.AVATAR_FRAME
    ),
    RIDE(
        labelRes = R.string.store_category_ride,
        iconRes = com.fendavia.chat.R.drawable.ic_store_ride,
        decorationType = StoreDecorationType.RIDE
    ),
    PROFILE_FRAME(
        labelRes = R.string.store_category_profile_frame,
        iconRes = com.fendavia.chat.R.drawable.ic_store_profile_frame,
        decorationType = StoreDecorationType.PROFILE_FRAME
    ),
    SPECIAL_ID(
        labelRes = R.string.store_category_special_id,
        iconRes = com.fendavia.chat.R.drawable.ic_store_special_id,
        decorationType = StoreDecorationType.SPECIAL_ID
    ),
    CHAT_BUBBLE(
        labelRes = R.string.store_category_chat_bubble,
        iconRes = com.fendavia.chat.R.drawable.ic_store_chat_bubble,
        decorationType = StoreDecorationType.CHAT_BUBBLE
    ),
    ROOM_THEME(
        labelRes = R.string.store_category_room_theme,
        iconRes = com.fendavia.chat.R.drawable.ic_store_room_theme,
        decorationType = StoreDecorationType.ROOM_THEME
    )
}
