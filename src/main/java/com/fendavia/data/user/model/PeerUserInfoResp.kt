/*
 * Groups nullable peer-user fields and derives one coin-seller flag from two sources.
 */
package com.fendavia.data.user.model

data class PeerUserInfoResp(
    val userInfoRespVO: UserInfoResp? = null,
    val coinSeller: Boolean? = null,
    val follow: Boolean? = null,
    val isBlack: Boolean? = null,
    val inTheRoomId: Long? = null,
    val blockStatus: Boolean? = null,
    val giftWall: GiftWallResp? = null,
) {
    /**
     * True if either the top-level or nested flag is true; null counts as false.
     */
    val isCoinSeller: Boolean get() = (coinSeller == true || userInfoRespVO?.coinSeller == true)
}
