/*
 * Gift wall items plus a total count; callers must handle either being null.
 */
package com.fendavia.data.user.model

data class GiftWallResp(
    val list: List<GiftWallItemResp>? = null,
    val total: Long? = null
)
