/*
 * Holds one track's metadata; addTime defaults to the current epoch millis for each instance.
 */
package com.fendavia.room.model

data class LocalMusic(
    val title: String,
    val artist: String,
    val path: String,
    val duration: Long,
    val size: Long = 0,
    val albumName: String = "",
    val addTime: Long = System.currentTimeMillis(),
)
