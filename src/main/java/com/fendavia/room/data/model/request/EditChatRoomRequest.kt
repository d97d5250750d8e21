package com.fendavia.room.data.model.request

import com.google.gson.annotations.SerializedName

/** Edit room */
data class EditChatRoomRequest(
    val id: Long,
    val title: String? = null,
    val notifications: String? = null,
    val cover: String? = null,
    val labelId: Long? = null,
    @SerializedName("gameId")
    val playId: Long? = null,
    val seatType: Int? = null,
    val seatCount: Int? = null,
    val seatLayoutType: Int? = null,
    val seatHotStatus: Int? = null,
    val pwd: String? = null,
    @SerializedName("language")
    val languageCode: String? = null
)
