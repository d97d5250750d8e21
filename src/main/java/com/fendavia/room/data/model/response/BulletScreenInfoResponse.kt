/*
 * Bullet screen counts and prices for room and global scope, each defaulting to null.
 */
package com.fendavia.room.data.model.response

data class BulletScreenInfoResponse(
    val roomBulletScreenCount: Long? = null,
    val globalBulletScreenCount: Long? = null,
    val roomBulletScreenPrice: Long? = null,
    val globalBulletScreenPrice: Long? = null
)
