package com.fendavia.room.model

/**
 * 房间内长连接消息分类。
 */
object RoomPushType {
    /** 成员进出推送 */
    const val MEMBER_ENTER_UPDATE_TYPE = 1
    /** 当前用户麦位状态 */
    const val MIC_STATUS_SELF = 2
    /** 房主麦位状态 */
    const val MIC_STATUS_OWNER = 5
    /** 麦位邀请 */
    const val SEAT_INVITE = 4
    /** 成员变更 */
    const val MEMBER_CHANGE = 3
    /** 麦位申请列表变更 */
    const val SEAT_APPLY = 8
    /** 麦位申请通过 */
    const val SEAT_APPROVED = 10
    /** 麦位类型变化 */
    const val SEAT_TYPE_CHANGE = 11
    /** 汽车进场 */
    const val CAR_INTO_ROOM = 12
    /** 麦位布局变化 */
    const val SEAT_LAYOUT_CHANGE = 38
    /** 锁定麦位 */
    const val SEAT_LOCK = 18
    /** 解锁麦位 */
    const val SEAT_UNLOCK = 19
    /** 麦位进入 */
    const val SEAT_INTO = 0
    /** 麦位移出 */
    const val SEAT_OUT = 1
    /** 设置房间管理员 */
    const val ADMIN_SET = 20
    /** 禁言 */
    const val SILENCE = 21
    /** 踢出 */
    const val KICK_OUT = 22
    /** 房间黑名单 */
    const val BLACK_USER = 25
    /** 房间内弹幕 */
    const val BULLET_SCREEN_ROOM = 28
    /** 全局弹幕 */
    const val BULLET_SCREEN_GLOBAL = 29
    /** 游戏中奖 */
    const val GAME_WIN = 14
    /** 送礼消息 */
    const val GIFT_MESSAGE = 7
    /** 送礼后主播收益更新 */
    const val GIFT_ANCHOR_EARNINGS = 6
    /** 用户关注 / 取消关注 */
    const val FOLLOW = 98980001
    /** VIP 入场 */
    const val VIP_ENTRY = 98980002

    /** 金币红包发放。 */
    const val COIN_RED_SEND = 48

    /** 金币大额红包发放。 */
    const val COIN_RED_BIG_SEND = 49

    /** 金币红包过期。 */
    const val COIN_RED_EXPIRED = 50

    /** 所有麦位状态。 */
    const val ALL_MIC_STATUS = 51

    /** 金币红包结束。 */
    const val COIN_RED_END = 52

    /** 麦位热度状态。 */
    const val SEAT_HOT_STATUS = 63

    /** 游戏下注更新。 */
    const val PLAY_BET_UPDATE = 64

    /** 皇冠麦位数量 */
    const val CROWN_SEAT_COUNT = 65
}
