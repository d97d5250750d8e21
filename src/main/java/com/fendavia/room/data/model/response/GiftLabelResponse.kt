/*
 * Pairs a nullable id with a nullable label name, both defaulting to null.
 */
package com.fendavia.room.data.model.response

data class GiftLabelResponse(
    val id: Long? = null,
    val labelName: String? = null
)
