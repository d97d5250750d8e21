/*
 * Bundles a user's profile, social counts, relation flags and nested RoomManageResp room flags;
 * every field is nullable and defaults to null.
 */
package com.fendavia.room.data.model.response

import com.fendavia.data.user.model.UserInfoResp

data class UserDetailResponse(
    val userInfoRespVO: UserInfoResp? = null,
    val fans: Long? = null,
    val follows: Long? = null,
    val friends: Long? = null,
    val follow: Boolean? = null,
    val online: Boolean? = null,
    val isBlack: Boolean? = null,
    val blackMe: Boolean? = null,
    val roomManageRespVO: RoomManageResp? = null
)
