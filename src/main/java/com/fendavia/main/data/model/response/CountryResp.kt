package com.fendavia.main.data.model.response

/**
 * 国家
 */
data class CountryResp(
    val id: Long? = null,
    val icon: String? = null,
    val countryEn: String? = null,
    val countryZh: String? = null,
    val countryCode: String? = null
)
