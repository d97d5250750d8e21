/*
 * Resolves the app's UI language from saved configuration and pushes it to the platform.
 * setAndApply saves a non-blank choice and then re-runs applyFromConfig, which reads the effective
 * code from AppConfig, logs it alongside the system language and hands it to apply. apply
 * normalizes the code with toLanguageTag and writes the app locales only when the ones already set
 * differ, using LocaleManager on API 33 and above and AppCompatDelegate below.
 */
package com.fendavia.core.locale

import android.app.LocaleManager
import android.os.Build
import android.os.LocaleList
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.config.AppConfig
import com.fendavia.core.utils.LogUtils

/**
 * 应用内多语言门面：
 * - 按配置恢复 [applyFromConfig]
 * - 用户切换 [setAndApply]
 * - 实际应用到系统 [apply]
 */
object AppLocale {
    private const val TAG = "Language"

    /** 按配置恢复语言，source 标注触发来源。 */
    fun applyFromConfig(source: String = "startup") {
        val preference = AppConfig.appLanguagePreference
        val effective = AppConfig.getAppLanguageCode()
        LogUtils.i(
            "恢复语言 source=$source 用户选择=$preference 系统语言=${SystemLanguage.languageTag()} 实际语言=$effective",
            TAG,
        )
        apply(effective)
    }

    /** 用户选择新语言：保存偏好并立即应用。 */
    fun setAndApply(languageCode: String) {
        // Blank or whitespace-only codes are logged and dropped, leaving the saved preference
        // unchanged.
        val code = languageCode.takeIf { it.isNotBlank() } ?: run {
            LogUtils.w("忽略空语言选择", TAG)
            return
        }
        AppConfig.setAppLanguageCode(code)
        // Applies whatever AppConfig resolves after the save, not the raw argument.
        applyFromConfig("user_saved")
    }

    /** 把语言种子归一为 IETF 语言标签后应用到系统，重复请求直接跳过。 */
    fun apply(languageCode: String) {
        val tag = toLanguageTag(languageCode)
        if (tag.isBlank()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val manager = BaseApplication.getAppContext().getSystemService(LocaleManager::class.java)!!
            val current = manager.applicationLocales.toLanguageTags()
            // The comparison ignores case, so a stored "zh-tw" matches "zh-TW"; a multi-locale
            // list is joined with commas and never equals a single tag, so it gets overwritten.
            if (!current.equals(tag, ignoreCase = true)) {
                LogUtils.i(
                    "应用语言 系统为app设置的语言=$current target=$tag api=${Build.VERSION.SDK_INT}，触发配置更新",
                    TAG,
                )
                manager.applicationLocales = LocaleList.forLanguageTags(tag)
            } else {
                LogUtils.d("语言已生效，跳过重复应用 target=$tag", TAG)
            }
            return
        }
        val current = AppCompatDelegate.getApplicationLocales().toLanguageTags()
        if (current.equals(tag, ignoreCase = true)) {
            LogUtils.d("语言已生效，跳过重复应用 target=$tag", TAG)
            return
        }
        LogUtils.i(
            "应用语言 current=$current target=$tag api=${Build.VERSION.SDK_INT}，触发页面重建",
            TAG,
        )
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
    }

    /** 内部语言种子 → 系统语言标签：下划线转连字号，繁体补全区域。 */
    fun toLanguageTag(languageCode: String): String {
        val tag = languageCode.trim().replace('_', '-')
        // Example: " zh_CN " becomes "zh-CN", "zh" becomes "zh-TW", and other codes keep their
        // case.
        return if (tag.equals("ZH", ignoreCase = true)) "zh-TW" else tag
    }
}
