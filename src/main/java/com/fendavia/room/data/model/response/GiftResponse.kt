/*
 * Carries one gift record whose fields are all nullable and default to null, so any value left
 * unset stays null.
 */
package com.fendavia.room.data.model.response

data class GiftResponse(
    val id: Long? = null,
    val giftName: String? = null,
    val price: Long? = null,
    val image: String? = null,
    val icon: String? = null,
    val group: String? = null,
    val isCombo: Boolean? = null,
    val type: Int? = null,
    val des: String? = null
)
