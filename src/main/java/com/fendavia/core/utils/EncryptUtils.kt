package com.fendavia.core.utils

import java.security.MessageDigest

/**
 * 加密工具类：提供 MD5 哈希计算功能。
 */
object EncryptUtils {
    /** MD5 算法标识，用于 [MessageDigest] 获取算法实例 */
    private const val ALGORITHM_MD5 = "MD5"

    /** 十六进制字符集：0-9 + a-f，用于把字节转为字符 */
    private val HEX_CHARS = "0123456789abcdef".toCharArray()

    /**
     * 把字符串转为 MD5 加密的十六进制字符串（32 位小写）。
     *
     * @param text 原字符串
     * @return 32 位小写十六进制字符串，失败时为 null
     */
    fun md5(text: String): String? = md5(text.toByteArray())

    /**
     * 把字节数组转为 MD5 加密的十六进制字符串（32 位小写）。
     *
     * @param bytes 原字节数组
     * @return 32 位小写十六进制字符串，失败时为 null
     */
    fun md5(bytes: ByteArray): String? {
        return try {
            val digest = MessageDigest.getInstance(ALGORITHM_MD5).digest(bytes)
            // An MD5 digest is 16 bytes, so the result is always 32 chars.
            val chars = CharArray(digest.size * 2)
            digest.forEachIndexed { i, b ->
                chars[i * 2] = HEX_CHARS[(b.toInt() shr 4) and 0x0F]
                chars[i * 2 + 1] = HEX_CHARS[b.toInt() and 0x0F]
            }
            String(chars)
        } catch (e: Throwable) {
            LogUtils.e("MD5 计算失败", e)
            null
        }
    }
}
