/*
 * Holds one entry of the invitation event list; every field is nullable and defaults to null, so
 * callers must check each one.
 */
package com.fendavia.data.invitation

data class InvitationEventResp(
    val title: String? = null,
    val image: String? = null,
    val effectiveTime: String? = null,
    val des: String? = null,
    val link: String? = null,
    val jumpType: Int? = null,
    val params: String? = null,
    val status: Int? = null,
)
