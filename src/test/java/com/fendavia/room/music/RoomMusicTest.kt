package com.fendavia.room.music

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.room.RoomTestSupport
import com.fendavia.room.activity.RoomMusicAddActivity
import com.fendavia.room.data.cache.RoomMusicStorage
import com.fendavia.room.dialog.RoomMusicPlaylistDialog
import com.fendavia.room.manager.MusicPlayerManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.fendavia.chat.testing.silentWav
import java.io.File
import java.time.Duration

/**
 * Songs found on the device are added to the room's playlist, and the player plays, pauses
 * and skips them through the RTC audio mixing.
 */
@RunWith(AndroidJUnit4::class)
class RoomMusicTest {

    @After
    fun tearDown() {
        MusicPlayerManager.release()
        MmkvAccountStore.clear()
    }

    @Test
    fun addSongsFromTheDevice_thenPlayPauseAndNext() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        DeviceMusic.songs = listOf("First" to silentWav(File(app.cacheDir, "first.wav"), 12_000), "Second" to silentWav(File(app.cacheDir, "second.wav"), 12_000))
        Robolectric.setupContentProvider(DeviceMusic::class.java, MediaStore.AUTHORITY)
        RoomMusicStorage.saveMusicList(emptyList())
        val roomId = RoomTestSupport.ownersRoom("Music room").second
        val room = RoomTestSupport.openRoom(roomId, "Music room")

        // The add page lists the device's songs; both are added with their "+".
        val add = Robolectric.buildActivity(RoomMusicAddActivity::class.java).setup().get()
        val list = add.findViewById<RecyclerView>(R.id.rvMusic)
        for (title in listOf("First", "Second")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
            assertTrue("$title not listed", idleUntil { RoomTestSupport.itemWithText(list, title) != null })
            assertTrue(RoomTestSupport.itemWithText(list, title)!!.findViewById<View>(R.id.tvAdd).performClick())
        }
        assertEquals(app.getString(R.string.room_music_added), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("First", "Second"), RoomMusicStorage.getMusicList().map { it.title })

        // The room's playlist plays a tap; the player shows it and pauses and skips.
        RoomMusicPlaylistDialog(room).show()
        val playlist = RoomTestSupport.dialogWith(R.id.layoutEmpty)!!.findViewById<RecyclerView>(R.id.rvMusic)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(RoomTestSupport.itemWithText(playlist, "First")!!.performClick())
        val player = RoomTestSupport.dialogWith(R.id.ivPlayPause)!!
        assertEquals("First", player.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(idleUntil { MusicPlayerManager.isPlaying() })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(player.findViewById<View>(R.id.ivPlayPause).performClick())
        assertTrue(idleUntil { !MusicPlayerManager.isPlaying() })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(player.findViewById<View>(R.id.ivNext).performClick())
        assertTrue(idleUntil { player.findViewById<TextView>(R.id.tvTitle).text.toString() == "Second" })
        assertTrue(idleUntil { MusicPlayerManager.isPlaying() })
        assertFalse(room.isFinishing)
    }

    /** The device's media library: the audio table holding [songs]. */
    class DeviceMusic : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            for ((title, file) in songs) {
                val row = mapOf(
                    MediaStore.Audio.Media.TITLE to title, MediaStore.Audio.Media.ARTIST to "Band",
                    MediaStore.Audio.Media.DATA to file.path, MediaStore.Audio.Media.DURATION to 12_000L,
                    MediaStore.Audio.Media.SIZE to file.length(), MediaStore.Audio.Media.ALBUM to "Album",
                )
                cursor.addRow(projection!!.map { row[it] })
            }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            var songs: List<Pair<String, File>> = emptyList()
        }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
