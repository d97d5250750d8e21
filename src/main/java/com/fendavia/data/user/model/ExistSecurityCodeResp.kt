/*
 * Whether a security code exists, plus freeze details; all fields are nullable.
 */
package com.fendavia.data.user.model

data class ExistSecurityCodeResp(
    val existSecurityCode: Boolean? = null,
    val freezeTime: String? = null,
    val freezeSeconds: Long? = null
)
