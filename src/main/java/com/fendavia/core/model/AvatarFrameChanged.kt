package com.fendavia.core.model

/**
 * 用户头像框更新通知。
 *
 * - `animationUrl`：动态头像框地址
 * - `imageUrl`：静态头像框图地址
 */
data class AvatarFrameChanged(
    val animationUrl: String?,
    val imageUrl: String?,
)
