/*
 * Holds the data of a room gift push as a tree of nested data classes: the gift sent, its sender
 * and receiving anchors, combo counters, room coin, crown progress and coins received per user.
 * Every property is nullable and defaults to null, so an instance can be built from any subset of
 * values. Helpers on the nested types derive flags from these fields: a lucky win from the prize
 * pair, an experience gift from the gift type, and female checks through Gender.
 */
package com.fendavia.room.model

import com.fendavia.core.anim.EnumAnimationType
import com.fendavia.core.model.Gender

data class RoomGiftPush(
    val type: Int? = null,
    val comboCount: Int? = null,
    val comboId: Long? = null,
    val giftGiveRespVO: GiftGiveResp? = null,
    val roomCoin: Long? = null,
    val crownLevel: Int? = null,
    val crownNextProgress: Int? = null,
    val userReceivedCoinsDTOS: List<UserReceivedCoins>? = null
) {
    data class UserReceivedCoins(
        val userId: Long? = null,
        val receivedCoins: Long? = null
    )

    data class GiftGiveResp(
        val balance: Long? = null,
        val giftGiveMessage: GiftMessage? = null
    )

    data class GiftMessage(
        val type: Int? = null,
        val title: String? = null,
        val roomId: Long? = null,
        val timestamp: Long? = null,
        val giftCount: Int? = null,
        val gift: GiftInfo? = null,
        val userInfo: Sender? = null,
        val anchorInfos: List<AnchorInfo>? = null,
        val giftPrize: GiftPrize? = null,
        val comboTotal: Long? = null,
        val isWeeklyRechargeTop3: Boolean? = null
    ) {
        /**
         * A missing giftPrize returns false, and a null amount counts as 0; the result is true
         * only when both amounts are positive, so prizeAmount 50 with totalPrize 0 gives false.
         */
        fun isLuckyWin(): Boolean {
            val p = giftPrize ?: return false
            val prize = p.prizeAmount ?: 0L
            val total = p.totalPrize ?: 0L
            return prize > 0 && total > 0
        }
    }

    data class GiftInfo(
        val id: Long? = null,
        val giftName: String? = null,
        val price: Long? = null,
        val image: String? = null,
        val icon: String? = null,
        val animation: String? = null,
        val type: Int? = null,
        val isCombo: Boolean? = null,
        val allMessageCondition: Long? = null
    ) {
        /**
         * Passes the animation string, which may be null, to EnumAnimationType.fromUrl and returns
         * its result.
         */
        fun animType(): EnumAnimationType? = EnumAnimationType.fromUrl(animation)

        /**
         * Recomputed on every read; true only for type 2, so a null type gives false.
         */
        val isExperience: Boolean
            get() = type == EXPERIENCE_GIFT_TYPE

        companion object {
            private const val EXPERIENCE_GIFT_TYPE = 2
        }
    }

    data class Sender(
        val id: Long? = null,
        val nickname: String? = null,
        val avatar: String? = null,
        val gender: Int? = null,
        val userLevel: Int? = null,
        val anchorLevel: Int? = null,
        val vip: Boolean? = null,
        val vipLevel: Int? = null,
        val isAdminLevel: Int? = null,
        val levelLabel: String? = null
    ) {
        /**
         * Passes the raw gender code, possibly null, to Gender.isFemale.
         */
        fun isFemale(): Boolean = Gender.isFemale(gender)
    }

    data class AnchorInfo(
        val id: Long? = null,
        val nickname: String? = null,
        val gender: Int? = null
    ) {
        /**
         * Uses the same check as Sender.isFemale.
         */
        fun isFemale(): Boolean = Gender.isFemale(gender)
    }

    data class GiftPrize(
        val prizeAmount: Long? = null,
        val totalPrize: Long? = null
    )
}
