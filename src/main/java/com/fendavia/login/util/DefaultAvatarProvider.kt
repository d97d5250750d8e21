/*
 * Decides which avatar to show when a user has none of their own. It recognises the server's four
 * default avatar paths and builds a default avatar URL by gender and size. It returns the Google
 * avatar only for Google logins, and otherwise picks a local drawable from a fixed set by user ID.
 * It reads from LoginSession and MmkvAccountStore and writes nothing.
 */
package com.fendavia.login.util

import android.net.Uri
import com.fendavia.chat.R
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.data.upload.CosConfig
import com.fendavia.login.data.local.LoginSession
import kotlin.math.abs

/**
 * 默认头像工具：
 * - 服务端默认头像路径识别
 * - Google 头像 URL 获取
 * - 本地 drawable 资源兜底
 */
object DefaultAvatarProvider {

    private const val MALE_BIG = "/source/avatar/default/man.png"
    private const val FEMALE_BIG = "/source/avatar/default/women.png"
    private const val MALE_SMALL = "/source/avatar/default/man_small.png"
    private const val FEMALE_SMALL = "/source/avatar/default/women_small.png"

    private val DEFAULT_PATHS = setOf(MALE_BIG, MALE_SMALL, FEMALE_BIG, FEMALE_SMALL)

    /** 按 userId 循环选取的本地默认头像 */
    private val EMAIL_DEFAULTS = intArrayOf(
        R.drawable.ic_profile_avatar_default,
        R.drawable.ic_profile_avatar_blue,
        R.drawable.ic_profile_avatar_pink,
        R.drawable.ic_profile_avatar_teal,
        R.drawable.ic_profile_avatar_orange,
        R.drawable.ic_profile_avatar_mint,
    )

    /**
     * 判断头像 URL 是否为空或默认头像
     */
    fun isDefaultAvatar(url: String?): Boolean {
        if (url.isNullOrBlank()) return true
        // Only the path is compared, so any host or query string whose path is
        // /source/avatar/default/man.png counts as the default.
        val path = Uri.parse(url).path
        return path in DEFAULT_PATHS
    }

    /**
     * 获取默认头像的完整 URL
     *
     * @param gender 性别：0=女，其它或 null=男
     * @param large true=大图(man.png)，false=小图(man_small.png)
     * @param resolveUrl false 时返回服务端相对路径，不补域名
     */
    fun getDefaultAvatarUrl(gender: Int?, large: Boolean = false, resolveUrl: Boolean = true): String {
        val relativePath = when {
            // Only FEMALE (0) selects the female image; MALE, null or any other value falls to the
            // male one.
            gender == GenderValues.FEMALE -> if (large) FEMALE_BIG else FEMALE_SMALL
            else -> if (large) MALE_BIG else MALE_SMALL
        }
        if (!resolveUrl) return relativePath
        // If CosConfig cannot build an absolute URL, the result is an empty string rather than
        // null.
        return CosConfig.absoluteUrl(relativePath) ?: ""
    }

    /**
     * 获取 Google 头像 URL（仅当登录渠道为 Google 且头像非空时）。
     */
    fun googleAvatarUrl(): String? {
        if (LoginSession.getLoginChannel() != "google") return null
        return MmkvAccountStore.avatarUrlFlow.value?.takeIf { it.isNotBlank() }
    }

    /**
     * 按用户 ID 映射到默认头像资源；userId 无效时按当前时间选取。
     */
    fun resolveDefaultResId(userId: Long = MmkvAccountStore.userId): Int {
        // A non-positive ID falls back to the clock, so the choice can differ between calls. For
        // example, userId 14 with 6 drawables gives index 14 % 6 = 2, the pink avatar.
        val seed = if (userId > 0) userId else System.currentTimeMillis()
        val index = abs((seed % EMAIL_DEFAULTS.size).toInt())
        return EMAIL_DEFAULTS[index]
    }
}
