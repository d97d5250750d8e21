/*
 * Backpack gift entry where every field defaults to null, so any may be absent.
 */
package com.fendavia.room.data.model.response

data class BackpackGiftResponse(
    val giftId: Long? = null,
    val giftName: String? = null,
    val image: String? = null,
    val price: Long? = null,
    val balance: Int? = null
)
