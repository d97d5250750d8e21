/*
 * Serializable, immutable honor record; every field is nullable and defaults to null.
 */
package com.fendavia.data.user.model

import java.io.Serializable

data class HonorRespVO(
    val honorAnimation: String? = null,
    val honorImage: String? = null,
    val honorId: Long? = null,
    val honorTitle: String? = null
): Serializable
