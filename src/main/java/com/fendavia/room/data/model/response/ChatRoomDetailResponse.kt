/*
 * Carries the details of one chat room as Gson reads them from a JSON response, including its
 * owner, title, seats, crown progress, coin total and theme. Every field is nullable and defaults
 * to null, so a key absent from the JSON leaves its field null.
 */
package com.fendavia.room.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * The playId property is filled from the JSON key "gameId", not from a key named playId.
 */
data class ChatRoomDetailResponse(
    val nickname: String? = null,
    val userId: Long? = null,
    val avatar: String? = null,
    val follow: Boolean? = null,
    val roomTitle: String? = null,
    val roomCover: String? = null,
    val roomId: Long? = null,
    val labelTitle: String? = null,
    val labelId: Long? = null,
    @SerializedName("gameId")
    val playId: Long? = null,
    val notifications: String? = null,
    val languageCode: String? = null,
    val systemMsg: String? = null,
    val seats: List<ChatRoomSeatResponse>? = null,
    val channelId: String? = null,
    val seatType: Int? = null,
    val seatCount: Int? = null,
    val crownSeatCount: Int? = null,
    val crownLevel: Int? = null,
    val crownNextProgress: Int? = null,
    val seatLayoutType: Int? = null,
    val seatHotStatus: Int? = null,
    val pwd: String? = null,
    val roomAdmin: Boolean? = null,
    val firstMember: Boolean? = null,
    val roomCoin: Long? = null,
    val gdayScore: String? = null,
    val theme: ChatRoomThemeResponse? = null
)
