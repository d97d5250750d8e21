/*
 * Pairs the user's country region ID with a list of regions, and either may be null.
 */
package com.fendavia.main.data.model.response

data class CountryRegionListResp(
    val userCountryRegionId: Long? = null,
    val countryRegionList: List<CountryRegionResp>? = null
)
