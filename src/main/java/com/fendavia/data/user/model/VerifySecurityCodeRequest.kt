/*
 * Wraps a single non-null security code string for verification.
 */
package com.fendavia.data.user.model

data class VerifySecurityCodeRequest(
    val securityCode: String,
)
