/*
 * Bundles one gift, its receivers and an amount into a send request.
 */
package com.fendavia.room.model

data class GiftSendRequest(
    val gift: GiftItem,
    val receivers: List<GiftReceiver>,
    val amount: Int
)
