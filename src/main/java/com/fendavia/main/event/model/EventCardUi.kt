/*
 * Holds one event card's display data with a parsed, non-null status.
 */
package com.fendavia.main.event.model

data class EventCardUi(
    val title: String?,
    val imageUrl: String?,
    val link: String?,
    val status: EventStatus,
)
