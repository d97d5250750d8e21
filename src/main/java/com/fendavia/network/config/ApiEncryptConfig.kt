package com.fendavia.network.config

/**
 * 自定义接口加密配置
 */
object ApiEncryptConfig {

    /** 整体开关 */
    @Volatile
    var enabled: Boolean = true

    /** 是否对全部请求加密 */
    @Volatile
    var encryptAll: Boolean = true

    /** 需加密路径的关键字列表 */
    var encryptedPathKeywords: Set<String> = setOf("room/chat/detail/")

    /** 是否输出加解密日志 */
    @Volatile
    var logCipher: Boolean = true

    /* ===== GCM 固定 IV（16 字节） ===== */
    val GCM_IV: ByteArray = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6)

    /** AES 对称密钥长度（字节） */
    const val AES_KEY_LENGTH = 16

    /** GCM 认证标签长度（位） */
    const val GCM_TAG_BITS = 128

    /* ===== 服务端 RSA 公钥（X.509 Base64） ===== */
    const val RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDEnK0Uy2xUdCzHbwMcv4YDG38VPPcSJ09BX+mgz6mAhdL9s3+rVfY15/csY4JjkbdO2DxRIFwJ/6c5OssAvbkSaP9y7KQpN3y1yLXqpZg150T9wiydu4Aas/dDcGXybAU+HbXf4PubErMJMVJJd6lz7/hdNnyAbD6j/6Vs2h+3gQIDAQAB"

    /* ===== Header / 常量 ===== */
    /** 通用请求路径 */
    const val COMMON_REQUEST_PATH = "/api/common/request"

    /** 加密相关 Header 名 */
    const val HEADER_AES_KEY = "aesKey"
    const val HEADER_PARAMS = "params"

    /** 原始请求路径 Header 名 */
    const val HEADER_REQUEST_PATH = "requestPath"
}
