/*
 * Maps the popup config flags to a recharge bubble kind, or to null when no bubble should show.
 */
package com.fendavia.room.model

import com.fendavia.data.appnormal.resp.RoomChatPopupConfigResp

/**
 * 充值气泡类型，根据接口返回的标志位判断
 */
enum class GiftRechargeTrigger {
    /** 新用户首充 */
    FIRST_RECHARGE,

    /** 已付费用户 */
    COIN_SELLER;

    companion object {
        /**
         * 根据接口返回的标志位判断是否有话术气泡，以及是哪种
         * @return null 表示当前不展示话术气泡
         */
        fun from(config: RoomChatPopupConfigResp?): GiftRechargeTrigger? = when {
            // Checked first, so a config with both flags set yields FIRST_RECHARGE, and a null
            // config yields null.
            config?.newLowBalanceUser == true -> FIRST_RECHARGE
            config?.lowBalancePaidUser == true -> COIN_SELLER
            else -> null
        }
    }
}
