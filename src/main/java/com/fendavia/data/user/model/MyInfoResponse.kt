/*
 * Holds the current user's profile, room, balances, social counts, role and level flags, and block
 * state as one response object. Every property is nullable, so a reader must treat null as "not
 * given" rather than as false or zero. One method combines the two block flags into a single chat
 * check.
 */
package com.fendavia.data.user.model

import java.math.BigDecimal

/**
 * All properties default to null, so the object can be built with any subset of fields. Only
 * integral is a BigDecimal; the other counters are Long or Int.
 */
data class MyInfoResponse(
    val roomId: Long? = null,
    val roomTitle: String? = null,
    val roomCover: String? = null,
    val roomLabelId: Long? = null,
    val userInfoRespVO: UserInfoResp? = null,
    val balance: Long? = null,
    val experienceBalance: Long? = null,
    val integral: BigDecimal? = null,
    val friends: Long? = null,
    val fans: Long? = null,
    val follows: Long? = null,
    val userExp: Long? = null,
    val anchorExp: Long? = null,
    val isAgent: Boolean? = null,
    val agentId: Long? = null,
    val agentNickname: String? = null,
    val agentAvatar: String? = null,
    val hostCount: Long? = null,
    val userNextLevelNeedExp: Long? = null,
    val anchorNextLevelNeedExp: Long? = null,
    val coinSeller: Boolean? = null,
    val coinSellerLevel: Long? = null,
    val isAnchor: Boolean? = null,
    val tag: String? = null,
    val isAdmin: Boolean? = null,
    val isAdminLevel: Int? = null,
    val bd: Boolean? = null,
    val bdLevel: Int? = null,
    val acceptingOrders: Boolean? = null,
    val acceptingOrdersPermissions: Boolean? = null,
    val payrollPending: Long? = null,
    val trialVip: Boolean? = null,
    val isStarHost: Boolean? = null,
    val starHostLevel: Int? = null,
    val gameVipLevel: Int? = null,
    val regionId: Long? = null,
    val authenticated: Boolean? = null,
    val mandatoryFace: Boolean? = null,
    val mail: String? = null,
    val follow: Boolean? = null,
    val isBlack: Boolean? = null,
    val blackMe: Boolean? = null,
    val inTheRoomId: Long? = null,
    val blockStatus: Boolean? = null,
    val giftWall: GiftWallResp? = null,
    val liveRoomId: Long? = null,
    val coinSellerWhatsapp: String? = null
) {
    // Null counts as not blocked. For example, isBlack=null and blackMe=true gives true, while
    // both null gives false.
    fun isChatBlocked(): Boolean =
        isBlack == true || blackMe == true
}
