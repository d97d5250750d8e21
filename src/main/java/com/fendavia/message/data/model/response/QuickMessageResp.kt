/*
 * Entry returned by quickList; every field is nullable, and it is Serializable along with its
 * items.
 */
package com.fendavia.message.data.model.response

import java.io.Serializable

data class QuickMessageResp(
    val id: Long? = null,
    val title: String? = null,
    val items: List<QuickMessageItemResp>? = null,
) : Serializable
