/*
 * Carries a play configuration whose fields are all nullable and default to null.
 */
package com.fendavia.room.data.model.response

import com.google.gson.annotations.SerializedName

data class PlayConfigResponse(
    val id: Long? = null,
    @SerializedName("gameId")
    val playId: Long? = null,
    val name: String? = null,
    val type: Int? = null,
    val icon: String? = null,
    val cover: String? = null,
    val labelIcon: String? = null,
    val url: String? = null,
    val resolution: Float? = null
)
