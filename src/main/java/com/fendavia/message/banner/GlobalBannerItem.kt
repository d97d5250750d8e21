package com.fendavia.message.banner

/** 横幅条目 */
sealed class GlobalBannerItem {

    /** 大额礼物横幅 */
    data class BigGift(
        val roomId: Long,
        val senderNickname: String?,
        val senderAvatar: String?,
        val senderGender: Int?,
        val giftName: String,
        val giftImage: String?,
        val giftCount: Int,
        val receiverNickname: String?,
    ) : GlobalBannerItem()

    /** 游戏中奖横幅 */
    data class GameWin(
        val gameId: Long,
        val roomId: Long,
        val gameName: String?,
        val gameIcon: String?,
        val nickname: String?,
        val avatar: String?,
        val prizeCoins: Long? = null,
    ) : GlobalBannerItem()

    /** VIP 进场横幅 */
    data class VipEnter(
        val nickname: String,
        val vipLevel: Int,
    ) : GlobalBannerItem()
}
