/*
 * One playable entry: the three image fields and resolution may be null, but url and protocol may
 * not.
 */
package com.fendavia.room.model

import com.fendavia.core.webview.PlayProtocol

data class PlaylistItem(
    val id: Long,
    val playId: Long,
    val name: String,
    val icon: String?,
    val cover: String?,
    val labelIcon: String?,
    val url: String,
    val protocol: PlayProtocol,
    val resolution: Float?,
)
