package com.fendavia.main.relation.model

import com.fendavia.data.user.model.AvatarFrameResp

/**
 * 关系列表单条用户 UI 数据
 *
 * @param userId      用户 id
 * @param nickname    昵称
 * @param avatarUrl   头像地址
 * @param userLevel   用户等级
 * @param prettyNumber 靓号
 * @param avatarFrame 头像框
 */
data class RelationUserUi(
    val userId: Long,
    val nickname: String,
    val avatarUrl: String?,
    val userLevel: Int,
    val prettyNumber: AvatarFrameResp? = null,
    val avatarFrame: AvatarFrameResp? = null
)
