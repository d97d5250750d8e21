/*
 * Describes one playlist tab; a null category marks the featured tab.
 */
package com.fendavia.room.model

data class PlaylistTab(
    val title: String,
    val categoryId: Long?,
    val isRecent: Boolean = false
) {
    val isFeatured: Boolean get() = categoryId == null
}
