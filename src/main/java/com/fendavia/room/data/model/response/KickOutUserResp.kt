/*
 * Carries a user entry with an end time, where every field is nullable.
 */
package com.fendavia.room.data.model.response

data class KickOutUserResp (
    val id: Long? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val endTime: Long? = null
)
