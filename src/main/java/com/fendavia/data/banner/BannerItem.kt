package com.fendavia.data.banner

/** A banner ready for the UI, with its cover URL already made absolute. */
data class BannerItem(
    val id: Long = 0L,
    val title: String = "",
    val coverUrl: String? = null,
    val jumpType: Int = 0,
    val contentUrl: String? = null,
    val roomId: Long? = null,
    val userId: Long? = null,
    val gameId: Long? = null
)
