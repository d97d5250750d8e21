/*
 * Grid cell that is either the lucky bag entry or a wrapped gift item.
 */
package com.fendavia.room.model

sealed interface GiftCell {
    data object LuckyBag : GiftCell
    data class Gift(val gift: GiftItem) : GiftCell
}
