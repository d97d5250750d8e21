/*
 * Pairs a nullable amount with a nullable free flag; either may be absent.
 */
package com.fendavia.data.user.model

data class NicknameFreeInfoResp(
    val amount: Long? = null,
    val isFree: Boolean? = null
)
