/*
 * Groups a balance, a combo id and a nested message, all nullable and defaulting to null.
 */
package com.fendavia.room.data.model.response

data class GiftGiveResponse(
    val balance: Long? = null,
    val comboId: Long? = null,
    val giftGiveMessage: GiftGiveMessageResponse? = null
)
