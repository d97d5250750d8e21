package com.fendavia.data.upload.model

/**
 * 获取腾讯云 COS 上传用临时密钥。
 * 对应 GET system/upload/tx/temp/key。
 *
 * @property tmpSecretId  临时密钥 SecretId
 * @property tmpSecretKey 临时密钥 SecretKey
 * @property sessionToken 临时密钥会话令牌
 * @property bucket       目标桶名(全称)
 * @property region       目标地域(如 ap-guangzhou)
 */
data class CosTempKey(
    val tmpSecretId: String? = null,
    val tmpSecretKey: String? = null,
    val sessionToken: String? = null,
    val bucket: String? = null,
    val region: String? = null,
)
