/*
 * Returns the first system locale as a language tag and logs it, reading
 * LocaleManager.systemLocales on API 33 and above and the system Resources configuration
 * otherwise.
 */
package com.fendavia.core.locale

import android.app.LocaleManager
import android.content.res.Resources
import android.os.Build
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.utils.LogUtils

/**
 * 读取系统当前语言。
 *
 * API 33+ 采用系统服务 [LocaleManager] 读取系统语言，低版本读取 Resources.getSystem() 的配置。
 */
object SystemLanguage {
    fun languageTag(): String {
        val locales = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BaseApplication.getAppContext()
                .getSystemService(LocaleManager::class.java)!!
                .systemLocales
        } else {
            Resources.getSystem().configuration.locales
        }
        // An empty locale list gives null at index 0, so the result falls back to an empty string.
        val language = locales[0]?.toLanguageTag().orEmpty()
        LogUtils.i("获取系统语言，系统语言 =$language", "Language")
        return language
    }
}
