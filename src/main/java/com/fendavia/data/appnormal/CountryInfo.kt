/*
 * Holds one country's record; every field is nullable and defaults to null.
 */
package com.fendavia.data.appnormal

data class CountryInfo(
    val id: Long? = null,
    val icon: String? = null,
    val countryEn: String? = null,
    val countryZh: String? = null,
    val countryCode: String? = null
)
