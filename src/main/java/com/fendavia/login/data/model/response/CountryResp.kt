/*
 * Carries one country entry as a Java-serializable data class whose fields all default to null.
 */
package com.fendavia.login.data.model.response

import java.io.Serializable

data class CountryResp(
    val id: Long? = null,
    val icon: String? = null,
    val countryEn: String? = null,
    val countryZh: String? = null,
    val countryCode: String? = null

) : Serializable
