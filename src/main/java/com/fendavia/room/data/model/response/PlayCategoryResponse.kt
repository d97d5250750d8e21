/*
 * Pairs a nullable id with a nullable title, both defaulting to null.
 */
package com.fendavia.room.data.model.response

data class PlayCategoryResponse (
    val id: Long? = null,
    val title: String? = null
)
