package com.fendavia.data.upload

import android.net.Uri
import com.fendavia.core.utils.KeyValueUtils

/**
 * 腾讯云 COS 存储桶配置。
 */
object CosConfig {
    /** 存储桶全名,格式 `<BucketName>-<APPID>` */
    const val BUCKET: String = "YOUR_BUCKET-YOUR_APPID"

    /** 地域,如 ap-singapore、ap-guangzhou */
    const val REGION: String = "ap-singapore"

    /** 对象 Key 前缀 */
    const val KEY_ROOT: String = "user"

    /** 临时密钥有效期(秒) */
    const val CREDENTIAL_VALID_SECONDS: Long = 1800L

    /* ----------------------------------------------------------------------- *
     * 图片域名解析优先级:
     *   1. 服务端下发的 [updateImageDomain]
     *   2. 进程内缓存 / 本地持久化的值
     *   3. 兜底默认值 "https://$BUCKET.cos.$REGION.myqcloud.com"
     *
     * 展示图片前用 [absoluteUrl] 补全相对路径 → 绝对地址。
     * ----------------------------------------------------------------------- */

    /** 持久化键:图片域名 */
    private const val KV_KEY_IMAGE_DOMAIN = "cos_image_domain"

    /** 进程内缓存 */
    @Volatile
    private var cachedImageDomain: String? = null

    /** 服务端下发的图片域名 */
    @Volatile
    private var serverImageDomain: String? = null

    /**
     * 拼装对象 URL(绝对地址)。
     */
    fun urlOf(bucket: String, region: String, key: String): String {
        val path = if (key.startsWith("/")) key else "/$key"
        return "https://$bucket.cos.$region.myqcloud.com$path"
    }

    /**
     * 相对路径 → 当前 COS 域名拼接;若已是 http/https 绝对地址则原样返回。
     */
    fun absoluteUrl(path: String?): String? {
        if (path.isNullOrBlank()) return path
        if (path.startsWith("http://") || path.startsWith("https://")) return path
        val p = if (path.startsWith("/")) path else "/$path"
        return "${resolveImageDomain()}$p"
    }

    /**
     * 把自家 COS 域名的绝对地址还原为相对路径 `/key/...`。
     *
     * - 自家域名(当前 [resolveImageDomain] 的 host 同域名,或 `*.myqcloud.com` 后缀)
     *   的绝对地址 → 还原 path(`/user/quickmsg/1.jpg`)
     * - 非自家域名 → 原样返回,不误剥离
     * - 已是相对路径 / null / 空白 → 原样返回
     */
    fun relativeUrl(url: String?): String? {
        if (url.isNullOrBlank()) return url
        if (!url.startsWith("http://") && !url.startsWith("https://")) return url
        val uri = Uri.parse(url)
        val path = uri.path?.takeIf { it.isNotBlank() } ?: return url
        if (!isOwnDomain(uri.host)) return url
        return if (path.startsWith("/")) path else "/$path"
    }

    /** 判定 host 是否属于本项目 COS 域名(与当前图片域名同 host,或任意 myqcloud.com 子域名) */
    private fun isOwnDomain(host: String?): Boolean {
        if (host.isNullOrBlank()) return false
        val h = host.lowercase()
        val cur = runCatching { Uri.parse(resolveImageDomain()).host?.lowercase() }.getOrNull()
        return h == cur || h.endsWith(".myqcloud.com")
    }

    /**
     * 当前生效的图片域名(补全 URL 时的 base)。
     * 优先级:服务端下发值 → 进程内缓存 → 本地持久化值 → 兜底默认值。
     */
    private fun resolveImageDomain(): String {
        serverImageDomain?.let { return it }
        cachedImageDomain?.let { return it }
        val persisted = runCatching {
            KeyValueUtils.default.getString(KV_KEY_IMAGE_DOMAIN)
        }.getOrNull()?.trim()?.takeIf { it.isNotBlank() }?.trimEnd('/')
        if (persisted != null) {
            cachedImageDomain = persisted
            return persisted
        }
        return "https://$BUCKET.cos.$REGION.myqcloud.com"
    }

    /**
     * 接收服务端下发的图片域名作为补全 URL 的 base,持久化到本地。
     */
    fun updateImageDomain(domain: String?) {
        val normalized = domain?.trim()?.takeIf { it.isNotBlank() } ?: return
        val d = normalized.trimEnd('/')
        serverImageDomain = d
        cachedImageDomain = d
        runCatching { KeyValueUtils.default.putString(KV_KEY_IMAGE_DOMAIN, d) }
    }
}
