/*
 * Holds a nullable status, token, freeze values and error count, all defaulting to null.
 */
package com.fendavia.data.user.model

data class SecurityCodeResp(
    val status: Boolean? = null,
    val securityToken: String? = null,
    val freezeTime: String? = null,
    val errorCount: Long? = null,
    val freezeSeconds: Long? = null
)
