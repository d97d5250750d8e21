/*
 * Tags each image check with its source and integer code; the codes do not follow declaration
 * order.
 */
package com.fendavia.data.yidun

enum class ImageCheckFrom(val from: Int) {
    PHOTO_ALBUM(0), AVATAR(1), ROOM_COVER(2), CHAT_IMAGE(3), CHAT_TEXT(7), MOMENT(4), COIN_SELLER_WELCOME(5)
}
