package com.fendavia.room.model

import com.fendavia.chat.R

/**
 * Lists the kinds of room asset, each tied to its mipmap icon resource.
 */
enum class RoomAssetType(val iconRes: Int) {
    COIN(R.mipmap.ic_coin_14),
    DIAMOND(R.mipmap.ic_diamond_14),
    PLAY(R.mipmap.ic_play_14)
}
