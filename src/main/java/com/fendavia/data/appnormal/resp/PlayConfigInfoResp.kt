/*
 * Describes one play config entry; Gson fills playId from the JSON key gameId, and all fields
 * default to null.
 */
package com.fendavia.data.appnormal.resp

import com.google.gson.annotations.SerializedName

data class PlayConfigInfoResp(
    val id: Long? = null,
    @SerializedName("gameId")
    val playId: Long? = null,
    val name: String? = null,
    val url: String? = null,
    val icon: String? = null,
    val cover: String? = null,
    val resolution: Float? = null,
    val type: Int? = null,
    val labelIcon: String? = null
)
