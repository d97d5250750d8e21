/*
 * Holds the room chat popup response: four user-state flags that default to false, and three
 * nullable per-case popup configs that default to null.
 */
package com.fendavia.data.appnormal.resp

data class RoomChatPopupConfigResp(
    val unpaidUser: Boolean = false,
    val inactiveUser: Boolean = false,
    val newLowBalanceUser: Boolean = false,
    val lowBalancePaidUser: Boolean = false,
    val unpaidUserConfig: UnpaidUserPopupConfig? = null,
    val inactiveUserConfig: InactiveUserPopupConfig? = null,
    val notFollowingRoomConfig: NotFollowingRoomPopupConfig? = null
)
