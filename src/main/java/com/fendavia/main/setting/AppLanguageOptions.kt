/*
 * Turns AppConfig.LOCAL_LANGUAGES into CountryLanguageResp choices for the language setting,
 * optionally preceded by a follow-system entry.
 */
package com.fendavia.main.setting

import com.fendavia.core.config.AppConfig
import com.fendavia.main.data.model.response.CountryLanguageResp

/**
 * 应用内支持的语言选项工厂
 *
 * 数据来源于 `AppConfig.LOCAL_LANGUAGES`，
 * 调用方通过 [getLanguages] 动态生成语言列表。
 */
object AppLanguageOptions {

    /**
     * 获取语言选项列表
     *
     * @param followSystemTitle
     *        - 非 null：在首项插入「跟随系统」选项，`code` 用字面量 `"system"`；
     *        - null：不插入跟随系统，只返回普通语言。
     */
    fun getLanguages(followSystemTitle: String?): List<CountryLanguageResp> {
        return buildList {
            if (followSystemTitle != null) {
                this += CountryLanguageResp(languageCode = "system", title = followSystemTitle)
            }
            // Configured languages keep their order after the optional system entry; with a title
            // and three configured languages the list has four items, with system first.
            this += AppConfig.LOCAL_LANGUAGES.map { lang ->
                CountryLanguageResp(languageCode = lang.code, title = lang.title)
            }
        }
    }
}
