/*
 * Holds one room asset's kind with its balance as a long.
 */
package com.fendavia.room.model

data class RoomAsset(
    val type: RoomAssetType,
    val balance: Long
)
