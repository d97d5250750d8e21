/*
 * Robolectric tests of the room music player on top of RtcManager, using two silent WAV tracks
 * written to the cache directory and a saved music list. An RtcEngineObserver records each mixing
 * state and reason. A play-state listener records the player's on and off changes. The channel
 * must be joined before play. Tear-down releases the player, removes the observer and then
 * releases RTC, so no state carries into the next test.
 */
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
import com.fendavia.chat.testing.silentWav
import java.io.File

/**
 * The room's music player mixes through [RtcManager]; play, pause and resume reach observers
 * as mixing states, and the end of a track moves the list on to the next one.
 */
@RunWith(AndroidJUnit4::class)
class MusicMixingTest {

    /**
     * Every (state, reason) pair in the order it arrived; tests read the last one or search all of
     * them.
     */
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
        // The same 300 passes to the WAV writer and to LocalMusic, and the assert below expects
        // getAudioMixingDuration to report it.
        val first = LocalMusic("First", "A", silentWav(File(dir, "first.wav"), 300).path, 300)
        val second = LocalMusic("Second", "B", silentWav(File(dir, "second.wav"), 300).path, 300)
        RoomMusicStorage.saveMusicList(listOf(first, second))
        val playing = mutableListOf<Boolean>()
        MusicPlayerManager.addOnPlayStateChangedListener { playing += it }
        RtcManager.addObserver(observer)
        // Joining must succeed before play.
        assertTrue(RtcManager.joinChannel("agora-token", "room-42"))

        MusicPlayerManager.play(first)
        assertTrue(idleUntil { states.isNotEmpty() })
        assertEquals(Constants.AUDIO_MIXING_STATE_PLAYING to Constants.AUDIO_MIXING_REASON_OK, states.last())
        assertEquals(300, RtcManager.getAudioMixingDuration())

        MusicPlayerManager.pause()
        assertTrue(idleUntil { states.last().first == Constants.AUDIO_MIXING_STATE_PAUSED })
        MusicPlayerManager.resume()
        assertTrue(idleUntil { states.last().first == Constants.AUDIO_MIXING_STATE_PLAYING })
        // Exactly one change per action: play gives true, pause gives false, resume gives true.
        assertEquals(listOf(true, false, true), playing)

        // The first track ends; in list-loop mode the second one starts.
        assertTrue("never moved on", idleUntil { MusicPlayerManager.currentMusic == second })
        // The end of the first track is reported as stopped with all loops completed before the
        // list moves on.
        assertTrue(states.contains(Constants.AUDIO_MIXING_STATE_STOPPED to Constants.AUDIO_MIXING_REASON_ALL_LOOPS_COMPLETED))
        assertTrue(MusicPlayerManager.isPlaying())
    }

    @Test
    fun randomMode_aTrackMissingFromAOneSongList_endsIntoThatSong() {
        val dir = ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir
        val first = LocalMusic("First", "A", silentWav(File(dir, "first.wav"), 300).path, 300)
        val second = LocalMusic("Second", "B", silentWav(File(dir, "second.wav"), 300).path, 300)
        // The playing track was deleted from the list, which keeps one other song.
        RoomMusicStorage.saveMusicList(listOf(second))
        assertTrue(RtcManager.joinChannel("agora-token", "room-42"))
        // List loop, then single loop, then random.
        MusicPlayerManager.togglePlayMode()
        MusicPlayerManager.togglePlayMode()
        try {
            MusicPlayerManager.play(first)
            // With the current track missing from the list, its end must lead to the list's only
            // song.
            assertTrue("never moved on", idleUntil { MusicPlayerManager.currentMusic == second })
            assertTrue(MusicPlayerManager.isPlaying())
        } finally {
            // One more toggle moves the mode on from random. It sits in finally so it runs even
            // when an assert fails.
            MusicPlayerManager.togglePlayMode()
        }
    }
}
