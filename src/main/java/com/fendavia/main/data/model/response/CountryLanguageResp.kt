/*
 * Pairs a language code with its title, and either one may be null.
 */
package com.fendavia.main.data.model.response

data class CountryLanguageResp(
    val languageCode: String? = null,
    val title: String? = null,
)
