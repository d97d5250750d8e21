package com.fendavia.room.data.model.request

import com.google.gson.annotations.SerializedName

/** Create room */
data class CreateChatRoomRequest(
    val title: String,
    val notifications: String? = null,
    val cover: String? = null,
    val labelId: Long,
    @SerializedName("gameId")
    val playId: Long? = null,
    val seatType: Int,
    val seatCount: Int? = null,
    val seatLayoutType: Int? = null,
    val pwd: String? = null,
    @SerializedName("language")
    val languageCode: String? = null
)
