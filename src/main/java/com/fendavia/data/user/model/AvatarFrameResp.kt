/*
 * Avatar frame data from the server; every field is nullable and defaults to null.
 */
package com.fendavia.data.user.model

import java.io.Serializable

/**
 * Implements java.io.Serializable, so it can go through Java serialization.
 */
data class AvatarFrameResp(
    val goodsName: String? = null,
    val goodsImage: String? = null,
    val prettyNumber: Long? = null,
    val animation: String? = null,
    val des: String? = null,
    val userId: Long? = null
) : Serializable
