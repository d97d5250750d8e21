package com.fendavia.data.config

import com.google.gson.annotations.JsonAdapter

// 系统配置详情
@JsonAdapter(SystemConfigDetailJsonAdapter::class)
data class SystemConfigDetail(
    // 腾讯 IM sdkAppId
    val txImAppid: String?,
    val agoraAppid: String?,
    val imageDomain: List<String>,
    // 公共聊天群
    val txImCommonRoom: String?,
    // 麦克风默认静音选项
    val ownerMicDefaultMuted: Boolean,
    val audienceMicDefaultMuted: Boolean
)
