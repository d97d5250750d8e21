package com.fendavia.main.data.model.response

import com.google.gson.annotations.SerializedName
import com.fendavia.data.user.model.UserInfoResp

/**
 * 主播排行榜
 */
data class RankingAnchorResp(
    @SerializedName(value = "userId", alternate = ["id", "anchorId", "anchorUserId"])
    val userId: Long? = null,
    @SerializedName(value = "userNickname", alternate = ["nickname", "userName", "anchorNickname"])
    val userNickname: String? = null,
    @SerializedName(value = "userAvatar", alternate = ["avatar", "avatarUrl", "headUrl", "portrait"])
    val userAvatar: String? = null,
    val userInfoRespVO: UserInfoResp? = null,
    val rank: Int? = null
)
