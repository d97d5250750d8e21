package com.fendavia.main.fragment

import com.fendavia.data.appnormal.CountryInfo
import com.fendavia.data.upload.CosConfig
import com.fendavia.main.data.model.response.CountryLanguageResp
import com.fendavia.main.discover.model.FilterChip
import com.fendavia.main.discover.model.FilterType

/**
 * Builds the discover filter's language and country chips from the lists the server offers, by
 * the rules the discover view model uses for its own chips.
 */
object FilterBuilder {

    /** Languages with a blank code give no chip; a blank title falls back to the code. */
    fun buildLanguageChips(langs: List<CountryLanguageResp>): List<FilterChip> = langs.mapNotNull { lang ->
        val code = lang.languageCode?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
        FilterChip(
            id = code,
            label = lang.title?.takeIf { it.isNotBlank() } ?: code,
            filterType = FilterType.LANGUAGE
        )
    }

    /**
     * Countries with a blank code give no chip and repeated codes keep their first entry; the label
     * falls back from the English name to the Chinese name, then to the code.
     */
    fun buildCountryChips(countries: List<CountryInfo>): List<FilterChip> = countries.mapNotNull { country ->
        val code = country.countryCode?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
        FilterChip(
            id = code,
            label = country.countryEn?.takeIf { it.isNotBlank() }
                ?: country.countryZh?.takeIf { it.isNotBlank() }
                ?: code,
            filterType = FilterType.COUNTRY,
            showFlag = true,
            iconUrl = CosConfig.absoluteUrl(country.icon?.takeIf { it.isNotBlank() })
        )
    }.distinctBy { it.id }
}
