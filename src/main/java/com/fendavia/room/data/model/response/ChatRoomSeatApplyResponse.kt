/*
 * Carries one seat application entry; every field is nullable and defaults to null.
 */
package com.fendavia.room.data.model.response

import com.google.gson.annotations.SerializedName

data class ChatRoomSeatApplyResponse(
    /**
     * 申请记录 id。JSON 里实际为 id，不是 recordId。
     */
    @SerializedName("id") val recordId: Long? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val seatNo: Int? = null,
)
