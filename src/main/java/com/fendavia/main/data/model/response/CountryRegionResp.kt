package com.fendavia.main.data.model.response

/**
 * 国家地区列表
 */
data class CountryRegionResp(
    val id: Long? = null,
    val title: String? = null,
    val countryList: List<CountryResp>? = null
)
