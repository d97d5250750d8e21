/*
 * Holds one chat label from the label list: an id and an optional image.
 */
package com.fendavia.data.room

data class RoomLabel(
    val id: Long,
    val image: String? = null,
)
