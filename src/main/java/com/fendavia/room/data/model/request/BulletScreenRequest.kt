package com.fendavia.room.data.model.request

/** Bullet screen send request. */
data class BulletScreenRequest(
    val content: String,
    val type: Int,
    val roomId: Long? = null
)
