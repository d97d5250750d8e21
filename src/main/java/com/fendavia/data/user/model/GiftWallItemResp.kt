/*
 * One gift wall entry: id, name, image and animation, all nullable.
 */
package com.fendavia.data.user.model

data class GiftWallItemResp(
    val id: Long? = null,
    val giftName: String? = null,
    val image: String? = null,
    val animation: String? = null
)
