package com.fendavia.data.banner

/**
 * One entry of GET system/banner/list.
 */
data class BannerResp(
    val id: Long? = null,
    val type: Int? = null,
    val title: String? = null,
    val roomId: Long? = null,
    val coverUrl: String? = null,
    val contentUrl: String? = null,
    val sort: Int? = null,
    val userId: Long? = null,
    val gameId: Long? = null
)
