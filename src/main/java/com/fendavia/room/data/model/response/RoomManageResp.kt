/*
 * Holds three nullable room-management flags; each defaults to null, so an unset flag differs from
 * false.
 */
package com.fendavia.room.data.model.response

data class RoomManageResp(
    val roomAdmin: Boolean? = null,
    val isManage: Boolean? = null,
    val silence: Boolean? = null
)
