/*
 * Encrypts API payloads with AES-GCM under a random 16-character key, and wraps that key with an
 * embedded RSA public key so both can travel as Base64 text. A caller gets a key from
 * generateAesKey and sends encryptAesKeyWithRsa's output with aesEncrypt's ciphertext. It then
 * passes the same key string to aesDecrypt for the reply. The public key is parsed once and cached
 * behind double-checked locking, while each AES call builds its own Cipher.
 */
package com.fendavia.network.security

import android.util.Base64
import com.fendavia.network.config.ApiEncryptConfig
import java.security.KeyFactory
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

/**
 * API 加密：AES-128-GCM 加解密，AES key 用 RSA 公钥加密后以 BASE64 传输。
 */
object ApiCrypto {

    /**
     * Keys draw only from these 62 ASCII characters, so each character is one UTF-8 byte and a
     * 16-character key becomes exactly 16 bytes, which is AES-128.
     */
    private val KEY_ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
    
    private val secureRandom = SecureRandom()

    @Volatile
    private var cachedPublicKey: PublicKey? = null

    private const val RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding"
    private const val AES_TRANSFORMATION = "AES/GCM/NoPadding"
    
    private const val AES_ALGORITHM = "AES"
    private const val RSA_ALGORITHM = "RSA"

    /**
     * 生成 16 位 AES 密钥（AES-128）
     */
    fun generateAesKey(): String {
        val sb = StringBuilder(16)
        repeat(16) {
            sb.append(KEY_ALPHABET[secureRandom.nextInt(KEY_ALPHABET.length)])
        }
        return sb.toString()
    }

    /**
     * 用 RSA 公钥加密 AES key，返回 BASE64
     */
    fun encryptAesKeyWithRsa(aesKey: String): String {
        val cipher = Cipher.getInstance(RSA_TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey())
        // PKCS#1 v1.5 padding limits input to the modulus length minus 11 bytes, and the 16-byte
        // key is well under that.
        val encrypted = cipher.doFinal(aesKey.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }

    /**
     * AES-128-GCM 加密
     */
    fun aesEncrypt(aesKey: String, plainText: String): String {
        // Empty input comes back unchanged rather than as a tag-only ciphertext, and aesDecrypt
        // does the same, so empty strings round-trip.
        if (plainText.isEmpty()) return plainText
        val cipher = newAesCipher(Cipher.ENCRYPT_MODE, aesKey)
        // The result is the ciphertext followed by the 128-bit GCM tag, Base64-encoded on one
        // line.
        val encrypted = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }

    /**
     * AES-128-GCM 解密
     */
    fun aesDecrypt(aesKey: String, cipherText: String): String {
        if (cipherText.isEmpty()) return cipherText
        val cipher = newAesCipher(Cipher.DECRYPT_MODE, aesKey)
        // doFinal throws AEADBadTagException when the key, IV or data do not match the tag.
        val decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT))
        return String(decrypted, Charsets.UTF_8)
    }

    /**
     * The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws InvalidKeyException. Both
     * directions use ApiEncryptConfig.GCM_IV, so they only agree when both sides share that value.
     */
    private fun newAesCipher(mode: Int, aesKey: String): Cipher {
        val keySpec = SecretKeySpec(aesKey.toByteArray(Charsets.UTF_8), AES_ALGORITHM)
        val gcmSpec = GCMParameterSpec(128, ApiEncryptConfig.GCM_IV)
        return Cipher.getInstance(AES_TRANSFORMATION).apply { init(mode, keySpec, gcmSpec) }
    }

    /**
     * The volatile read skips locking once the key is cached, and the second check inside
     * synchronized stops two threads from each parsing the key.
     */
    private fun getPublicKey(): PublicKey =
        cachedPublicKey ?: synchronized(this) {
            cachedPublicKey ?: KeyFactory.getInstance(RSA_ALGORITHM)
                .generatePublic(
                    X509EncodedKeySpec(
                        Base64.decode(
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDEnK0Uy2xUdCzHbwMcv4YDG38VPPcSJ09BX+mgz6mAhdL9s3+rVfY15/csY4JjkbdO2DxRIFwJ/6c5OssAvbkSaP9y7KQpN3y1yLXqpZg150T9wiydu4Aas/dDcGXybAU+HbXf4PubErMJMVJJd6lz7/hdNnyAbD6j/6Vs2h+3gQIDAQAB",
                            Base64.DEFAULT
                        )
                    )
                )
                .also { cachedPublicKey = it }
        }
}
