/*
 * Request body whose token and code are both required, non-null strings.
 */
package com.fendavia.data.user.model

data class SettingSecurityCodeRequest(
    val securityToken: String,
    val securityCode: String
)
