/*
 * Route paths passed to H5Config.url, grouped into general pages, recharge and currency pages, and
 * task and reward pages.
 */
package com.fendavia.core.h5

object H5Routes {
    const val PRIVACY = "/privacy"
    const val AGREEMENT = "/agreement"
    const val RECHARGE_AGREEMENT = "/rechargeAgreement"
    const val CHILD_SAFETY = "/childPolicy"
    const val SUPPORT = "/support"
    const val COIN_WITHDRAW = "/coin-withdraw"
    const val HOST_CENTER = "/hostcenter"
    const val MY_LEVEL = "/mylevel"
    const val BADGE = "/badge"
    const val RANK_HALF = "/rankhalf"
    const val RANK = "/rank"
    const val GIFT_WALL = "/giftWall"
    const val ROOM_SHARE = "/shareRoom"
    const val AGENCY_CREATE = "/agencyCreate"
    const val AGENCY = "/agency"
    const val PAYROLL = "/payroll"
    const val INVITE_USER = "/invite-user"

    const val PLAY_COIN = "/gameCoin"

    const val RECHARGE = "/recharge"
    /**
     * Query strings stay attached because H5Config.url trims only '#' and slashes at the ends,
     * giving HOST + "#/seller?tab=1".
     */
    const val COIN_SELLER = "/seller?tab=1"
    const val COIN = "/coin"
    const val VIP = "/vip"
    const val CROWN = "/crown"
    const val RECHARGE_COIN_SELLER = "/recharge?scrollToSeller=1"

    const val TASK = "/task"
    const val REWARDS = "/rewards"
    const val INVITE = "/invite"
}
