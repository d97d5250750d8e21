/*
 * Nullable response item, Serializable like the enclosing QuickMessageResp.
 */
package com.fendavia.message.data.model.response

import java.io.Serializable

data class QuickMessageItemResp(
    val content: String? = null,
    val type: Int? = null,
) : Serializable
