/*
 * A tab is the backpack only when its labelId equals BACKPACK_LABEL_ID.
 */
package com.fendavia.room.model

data class GiftTab(val title: String, val labelId: Long) {
    val isBackpack: Boolean get() = labelId == BACKPACK_LABEL_ID
    companion object { const val BACKPACK_LABEL_ID = 9998548545L }
}
