/*
 * Reads the device's music library through MediaStore and formats track durations for display.
 * scanLocalMusic queries the external audio table on the IO dispatcher, filters the rows and maps
 * each kept row to LocalMusic. formatDuration is a standalone helper that turns milliseconds into
 * minutes and seconds.
 */
package com.fendavia.room.utils

import android.content.Context
import android.provider.MediaStore

import com.fendavia.room.model.LocalMusic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MusicScannerUtils {

    /**
     * Suspends while the query runs off the main thread. The result keeps the provider's title
     * order and is empty when the query returns a null cursor.
     */
    suspend fun scanLocalMusic(context: Context, minDurationMs: Long = 10000L): List<LocalMusic> =
        withContext(Dispatchers.IO) {
            val projection = arrayOf(
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.ALBUM,
            )

            // Only rows flagged as music are returned, so audio stored with IS_MUSIC equal to
            // zero, such as ringtones, is excluded.
            val selection = "${MediaStore.Audio.Media.IS_MUSIC} != 0"
            val sortOrder = "${MediaStore.Audio.Media.TITLE} ASC"

            val musicList = mutableListOf<LocalMusic>()

            // RESOURCE: 查询本地音乐文件
            context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                null,
                sortOrder
            )?.use { cursor ->
                val titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)
                val artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)
                val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                val durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)
                val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                val albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)

                // Rows without a file path are skipped. A track is kept only if it lasts at least
                // minDurationMs and its path does not end in .m4a; with the 10000 ms default, a
                // 9500 ms clip is dropped.
                while (cursor.moveToNext()) {
                    val duration = cursor.getLong(durationColumn)
                    val filePath = cursor.getString(dataColumn) ?: continue
                    // RESOURCE: 过滤时长与格式
                    if (duration >= minDurationMs && !filePath.endsWith(".m4a")) {
                        // A missing title or artist gets placeholder text, and a missing album
                        // becomes an empty string.
                        musicList.add(
                            LocalMusic(
                                title = cursor.getString(titleColumn) ?: "Unknown",
                                artist = cursor.getString(artistColumn) ?: "Unknown Artist",
                                path = filePath,
                                duration = duration,
                                size = cursor.getLong(sizeColumn),
                                albumName = cursor.getString(albumColumn) ?: ""
                            )
                        )
                    }
                }
            }

            musicList
        }

    fun formatDuration(durationMs: Long): String {
        // Integer division drops the remainder, so 125999 ms becomes 125 s and is shown as 02:05.
        // Minutes are never wrapped into hours, so 6000000 ms gives 100:00.
        val totalSeconds = (durationMs / 1000).toInt()
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }
}
