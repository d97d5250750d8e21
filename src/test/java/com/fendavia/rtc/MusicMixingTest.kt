package com.fendavia.rtc

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.idleUntil
import com.fendavia.room.data.cache.RoomMusicStorage
import com.fendavia.room.manager.MusicPlayerManager
import com.fendavia.room.model.LocalMusic
import io.agora.rtc2.Constants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import java.io.RandomAccessFile

/**
 * R14: the room's music player mixes through [RtcManager]; play, pause and resume reach observers
 * as mixing states, and the end of a track moves the list on to the next one.
 */
@RunWith(AndroidJUnit4::class)
class MusicMixingTest {

    private val states = mutableListOf<Pair<Int, Int>>()
    private val observer = object : RtcEngineObserver {
        override fun onAudioMixingStateChanged(state: Int, reason: Int) {
            states += state to reason
        }
    }

    @After
    fun tearDown() {
        MusicPlayerManager.release()
        RtcManager.removeObserver(observer)
        RtcManager.release()
    }

    @Test
    fun playPauseResume_reachObservers_andTheListMovesOnAtTheEnd() {
        val dir = ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir
        val first = LocalMusic("First", "A", silentWav(File(dir, "first.wav"), 300).path, 300)
        val second = LocalMusic("Second", "B", silentWav(File(dir, "second.wav"), 300).path, 300)
        RoomMusicStorage.saveMusicList(listOf(first, second))
        val playing = mutableListOf<Boolean>()
        MusicPlayerManager.addOnPlayStateChangedListener { playing += it }
        RtcManager.addObserver(observer)
        assertTrue(RtcManager.joinChannel("agora-token", "room-42"))

        MusicPlayerManager.play(first)
        assertTrue(idleUntil { states.isNotEmpty() })
        assertEquals(Constants.AUDIO_MIXING_STATE_PLAYING to Constants.AUDIO_MIXING_REASON_OK, states.last())
        assertEquals(300, RtcManager.getAudioMixingDuration())

        MusicPlayerManager.pause()
        assertTrue(idleUntil { states.last().first == Constants.AUDIO_MIXING_STATE_PAUSED })
        MusicPlayerManager.resume()
        assertTrue(idleUntil { states.last().first == Constants.AUDIO_MIXING_STATE_PLAYING })
        assertEquals(listOf(true, false, true), playing)

        // The first track ends; in list-loop mode the second one starts.
        assertTrue("never moved on", idleUntil { MusicPlayerManager.currentMusic == second })
        assertTrue(states.contains(Constants.AUDIO_MIXING_STATE_STOPPED to Constants.AUDIO_MIXING_REASON_ALL_LOOPS_COMPLETED))
        assertTrue(MusicPlayerManager.isPlaying())
    }

    /** A silent 8 kHz 8-bit mono WAV of [ms] milliseconds. */
    private fun silentWav(file: File, ms: Int): File {
        val data = 8 * ms
        RandomAccessFile(file, "rw").use { f ->
            f.setLength(0)
            fun le32(v: Int) = f.write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte()))
            fun le16(v: Int) = f.write(byteArrayOf(v.toByte(), (v shr 8).toByte()))
            f.writeBytes("RIFF"); le32(36 + data); f.writeBytes("WAVE")
            f.writeBytes("fmt "); le32(16); le16(1); le16(1); le32(8000); le32(8000); le16(1); le16(8)
            f.writeBytes("data"); le32(data)
            f.write(ByteArray(data) { 0x80.toByte() })
        }
        return file
    }
}
