/*
 * Holds the app's config keys and password input rules, and manages which UI language the app
 * uses. The language state is three values in KeyValueUtils.default: the user's preference (a
 * supported code or "system"), the resolved effective code, and a flag saying the first-run
 * language prompt is still pending. initializeAppLanguage seeds these values on first run.
 * getAppLanguageCode resolves the current language and rewrites the effective code when it
 * changes. setAppLanguageCode saves the user's choice and clears the pending flag. All three route
 * raw tags through matchAppLanguageCode.
 */
package com.fendavia.core.config

import android.text.InputFilter
import com.fendavia.core.locale.SystemLanguage
import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.core.utils.LogUtils
import java.util.Locale

/**
 * App 全局配置常量。
 */
object AppConfig {

    const val SYSTEM_CONFIG_KEY = "android_env_config"
    const val UNPAID_USER_POPUP_CONFIG_KEY = "popup_config_unpaid_user"
    const val INACTIVE_USER_POPUP_CONFIG_KEY = "popup_config_inactive_user"
    const val NOT_FOLLOWING_ROOM_POPUP_CONFIG_KEY = "popup_config_not_following_room"
    const val CLIENT_STATIC_RESOURCE_CONFIG_KEY = "client_static_resource"
    const val RED_PACKET_CONFIG_KEY = "red_packet_config"

    /** 验证码长度。 */
    const val VERIFICATION_CODE_LENGTH = 6

    /**
     * This is an inclusive range used by isPasswordLengthValid. passwordLengthFilters caps only
     * the maximum, so a 5-character password gets past the filter and must still be checked.
     */
    const val PASSWORD_MIN_LENGTH = 8
    const val PASSWORD_MAX_LENGTH = 16

    /** 安全密码固定 6 位纯数字。 */
    const val SECURITY_PASSWORD_LENGTH = 6

    /** App 支持的语言。code 是语言码，title 是显示名称。 */
    internal val LOCAL_LANGUAGES = listOf(
        Language("EN", "English"),
        Language("FIL", "Filipino"),
        Language("MY", "မြန်မာဘာသာ"),
        Language("AM", "አማርኛ"),
        Language("NE", "नेपाली"),
        Language("FR", "Français"),
        Language("VI", "Tiếng Việt"),
        Language("ID", "Indonesian"),
        Language("ZH", "繁中")
    )

    /**
     * A Java-style accessor that returns the same internal list.
     */
    fun getLOCAL_LANGUAGES(): List<Language> = LOCAL_LANGUAGES

    data class Language(val code: String, val title: String)

    /**
     * For example, 8 or 16 characters pass, while 7 or 17 fail.
     */
    fun isPasswordLengthValid(password: String): Boolean =
        password.length in PASSWORD_MIN_LENGTH..PASSWORD_MAX_LENGTH

    fun passwordLengthFilters(): Array<InputFilter> =
        arrayOf(InputFilter.LengthFilter(PASSWORD_MAX_LENGTH))

    /**
     * For example, "123456" is valid and "12345a" is not. isDigit accepts any Unicode decimal
     * digit, not only 0-9.
     */
    fun isSecurityPasswordValid(password: String): Boolean =
        password.length == SECURITY_PASSWORD_LENGTH && password.all { it.isDigit() }

    /**
     * The length filter runs first. The second filter returns null to keep the inserted text, or
     * "" to drop the whole insertion, so pasting "12a" inserts nothing.
     */
    fun securityPasswordFilters(): Array<InputFilter> = arrayOf(
        InputFilter.LengthFilter(SECURITY_PASSWORD_LENGTH),
        InputFilter { source, start, end, _, _, _ ->
            val inserted = source.subSequence(start, end).toString()
            if (inserted.all { it.isDigit() }) null else ""
        }
    )

    /**
     * These are the storage keys for the preference, the effective code and the pending-prompt
     * flag.
     */
    private const val KEY_APP_LANGUAGE_CODE = "app_language_code"
    private const val KEY_APP_EFFECTIVE_LANGUAGE_CODE = "app_effective_language_code"
    private const val KEY_INITIAL_LANGUAGE_SELECTION_PENDING = "initial_language_selection_pending"
    private const val DEFAULT_LANGUAGE_CODE = "EN"
    private const val LANGUAGE_LOG_TAG = "Language"

    /**
     * When this value is stored as the preference, the language is re-resolved from the system tag
     * on every read.
     */
    const val LANGUAGE_FOLLOW_SYSTEM = "system"

    /**
     * JvmName keeps the generated getters from clashing on the JVM with the explicit
     * getAppLanguagePreference and getAppLanguageCode functions.
     */
    val appLanguagePreference: String @JvmName("appLanguagePreferenceValue") get() = getAppLanguagePreference()
    val appLanguageCode: String @JvmName("appLanguageCodeValue") get() = getAppLanguageCode()

    /**
     * Returns "system" when nothing is saved. An unrecognised saved value such as "xx" is read as
     * "EN".
     */
    fun getAppLanguagePreference(): String {
        val saved = KeyValueUtils.default.getString(KEY_APP_LANGUAGE_CODE)
        if (saved.isNullOrBlank()) return LANGUAGE_FOLLOW_SYSTEM
        if (saved == LANGUAGE_FOLLOW_SYSTEM) return saved
        // 无效的已存值只在本次读取时按默认语言处理，不回写。
        return matchAppLanguageCode(saved) ?: DEFAULT_LANGUAGE_CODE
    }

    @Synchronized
    fun initializeAppLanguage(systemLanguageTag: String) {
        LogUtils.i("语言初始化，系统语言 =$systemLanguageTag", LANGUAGE_LOG_TAG)
        val storage = KeyValueUtils.default
        val savedPreference = storage.getString(KEY_APP_LANGUAGE_CODE)
        val effective = storage.getString(KEY_APP_EFFECTIVE_LANGUAGE_CODE)
        LogUtils.i(
            "语言初始化，读取本地的配置 用户选择 =$savedPreference  实际语言 =$effective",
            LANGUAGE_LOG_TAG
        )
        // If both values exist, initialisation already happened; it returns without touching the
        // pending flag.
        if (!savedPreference.isNullOrBlank() && !effective.isNullOrBlank()) {
            LogUtils.i(
                "语言初始化已完成，保留用户选择；仍需首次提示=${needsInitialLanguageSelection()}",
                LANGUAGE_LOG_TAG
            )
            return
        }
        val matched = matchAppLanguageCode(systemLanguageTag)
        LogUtils.i("语言初始化，matched=$matched", LANGUAGE_LOG_TAG)
        // All three keys are written in one transaction, and the pending flag stays true until
        // setAppLanguageCode runs. For example, the tag "in-ID" stores the preference "system" and
        // the effective code "ID".
        storage.transaction {
            putBoolean(KEY_INITIAL_LANGUAGE_SELECTION_PENDING, true)
            putString(KEY_APP_LANGUAGE_CODE, LANGUAGE_FOLLOW_SYSTEM)
            putString(KEY_APP_EFFECTIVE_LANGUAGE_CODE, matched ?: DEFAULT_LANGUAGE_CODE)
        }
        LogUtils.i(
            "首次语言初始化：系统语言=$systemLanguageTag，实际语言=${matched ?: DEFAULT_LANGUAGE_CODE}，需要弹窗=true",
            LANGUAGE_LOG_TAG
        )
        logSystemLanguageFallback(LANGUAGE_FOLLOW_SYSTEM, systemLanguageTag)
    }

    fun needsInitialLanguageSelection(): Boolean =
        KeyValueUtils.default.getBoolean(KEY_INITIAL_LANGUAGE_SELECTION_PENDING)

    @Synchronized
    fun getAppLanguageCode(): String {
        val preference = getAppLanguagePreference()
        // The system tag is only fetched when following the system; otherwise the empty string is
        // ignored by resolveAppLanguageCode.
        val systemTag = if (preference == LANGUAGE_FOLLOW_SYSTEM) SystemLanguage.languageTag() else ""
        val resolved = resolveAppLanguageCode(preference, systemTag)
        val storage = KeyValueUtils.default
        val previousEffective = storage.getString(KEY_APP_EFFECTIVE_LANGUAGE_CODE)
        // It writes and logs only on a change, so an unsupported-system warning appears once per
        // change rather than on every read.
        if (previousEffective != resolved) {
            storage.putString(KEY_APP_EFFECTIVE_LANGUAGE_CODE, resolved)
            LogUtils.i(
                "实际语言更新 preference=$preference system=$systemTag previous=$previousEffective effective=$resolved",
                LANGUAGE_LOG_TAG
            )
            logSystemLanguageFallback(preference, systemTag)
        }
        return resolved
    }

    @Synchronized
    fun setAppLanguageCode(code: String?) {
        // A null or unknown code becomes "EN", while "system" is kept as it is.
        val preference = if (code == LANGUAGE_FOLLOW_SYSTEM) LANGUAGE_FOLLOW_SYSTEM else matchAppLanguageCode(code ?: "") ?: DEFAULT_LANGUAGE_CODE
        val systemTag = if (preference == LANGUAGE_FOLLOW_SYSTEM) SystemLanguage.languageTag() else ""
        val effective = resolveAppLanguageCode(preference, systemTag)
        KeyValueUtils.default.transaction {
            putString(KEY_APP_LANGUAGE_CODE, preference)
            putString(KEY_APP_EFFECTIVE_LANGUAGE_CODE, effective)
            putBoolean(KEY_INITIAL_LANGUAGE_SELECTION_PENDING, false)
        }
        LogUtils.i(
            "语言选择已保存：用户选择=$preference，系统语言=$systemTag，实际语言=$effective，首次提示已完成",
            LANGUAGE_LOG_TAG
        )
        logSystemLanguageFallback(preference, systemTag)
    }

    fun matchAppLanguageCode(languageTag: String): String? {
        // This is a direct match against a supported code, ignoring case and whitespace; for
        // example, " fil " gives "FIL".
        LOCAL_LANGUAGES.firstOrNull { it.code.equals(languageTag.trim(), ignoreCase = true) }?.code?.let { return it }
        // Underscores are swapped for hyphens so that "zh_TW" parses as language zh with region
        // TW.
        val locale = Locale.forLanguageTag(languageTag.trim().replace('_', '-'))
        // Java's Locale can report the legacy code "in" for Indonesian, and "tl" is Tagalog; both
        // are mapped to codes that exist in the list.
        val normalizedLanguage = when (locale.language) {
            "in" -> "id"
            "tl" -> "fil"
            else -> locale.language
        }
        // Chinese matches ZH only when it is Traditional: either the script is Hant, or there is
        // no Hans script and the region is TW, HK or MO. For example, "zh-TW" gives ZH, while
        // "zh-CN" and "zh-Hans-HK" give null.
        if (normalizedLanguage == "zh") {
            val traditional = locale.script == "Hant" || locale.script != "Hans" && locale.country in setOf("TW", "HK", "MO")
            return LOCAL_LANGUAGES.firstOrNull { it.code == "ZH" && traditional }?.code
        }
        // This matches on the language alone; for example, "fr-CA" gives "FR" and "de-DE" gives
        // null.
        return LOCAL_LANGUAGES.firstOrNull { it.code.equals(normalizedLanguage, ignoreCase = true) }?.code
    }

    private fun resolveAppLanguageCode(preference: String, systemLanguageTag: String): String =
        if (preference == LANGUAGE_FOLLOW_SYSTEM) matchAppLanguageCode(systemLanguageTag) ?: DEFAULT_LANGUAGE_CODE else preference

    /**
     * It warns only when following the system and the system tag maps to no supported code.
     */
    private fun logSystemLanguageFallback(preference: String, systemLanguageTag: String) {
        if (preference == LANGUAGE_FOLLOW_SYSTEM && matchAppLanguageCode(systemLanguageTag) == null) {
            LogUtils.w(
                "系统语言不支持，回退英语 system=$systemLanguageTag preference=$preference",
                LANGUAGE_LOG_TAG
            )
        }
    }
}
