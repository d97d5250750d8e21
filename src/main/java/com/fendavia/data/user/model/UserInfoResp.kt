/*
 * Holds one user's profile, level, VIP and decoration data as an immutable value, and implements
 * Serializable so Java serialization works only while AvatarFrameResp and HonorRespVO are
 * serializable too.
 */
package com.fendavia.data.user.model

import java.io.Serializable

/**
 * Every property defaults to null, so any field can be omitted at construction and callers must
 * null-check each one.
 */
data class UserInfoResp(
    val id: Long? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val avatarBig: String? = null,
    val gender: Int? = null,
    val sign: String? = null,
    val country: String? = null,
    val age: Int? = null,
    val birthday: String? = null,
    val photoAlbum: String? = null,
    val userLevel: Int? = null,
    val anchorLevel: Int? = null,
    val vip: Boolean? = null,
    val vipLevel: Int? = null,
    val vipExpire: String? = null,
    val levelLabel: String? = null,
    val isAdminLevel: Int? = null,
    val coinSeller: Boolean? = null,
    val avatarFrame: AvatarFrameResp? = null,
    val prettyNumber: AvatarFrameResp? = null,
    val profileFrame: AvatarFrameResp? = null,
    val car: AvatarFrameResp? = null,
    val chatBubble: AvatarFrameResp? = null,
    val honorCount: Long? = null,
    val honorList: List<String>? = null,
    val honorRespVOList: List<HonorRespVO>? = null,
) : Serializable
