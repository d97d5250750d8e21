/*
 * A Robolectric test of RtcManager driving the voice engine: join a channel, take the mic and
 * leave it, mute what is heard, then release. An observer records callbacks in order along with
 * the last reported uid. The test reads the SDK's own engine to confirm the channel, client role
 * and mute flags that RtcManager set.
 */
package com.fendavia.rtc

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.LivoApplication
import com.fendavia.chat.testing.idleUntil
import io.agora.rtc2.Constants
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The room's voice through [RtcManager] as RoomViewModel drives it: join the channel,
 * hear the connection through [RtcEventHandler], take the mic and leave it, then leave the room.
 */
@RunWith(AndroidJUnit4::class)
class RtcManagerVoiceTest {

    private val events = mutableListOf<String>()
    private val signals = mutableListOf<RtcSignalLevel>()
    /**
     * Zero until onJoinSuccess runs, so the nonzero check below proves the join callback arrived.
     */
    private var joinedUid = 0

    private val observer = object : RtcEngineObserver {
        override fun onJoinSuccess(uid: Int) {
            joinedUid = uid
            events += "join"
        }

        override fun onConnected() {
            events += "connected"
        }

        override fun onSignalLevel(level: RtcSignalLevel) {
            signals += level
        }
    }

    @After
    fun tearDown() {
        RtcManager.removeObserver(observer)
        RtcManager.release()
    }

    @Test
    fun joinConnectsThenMicOnAndOff_thenReleaseLeavesTheChannel() {
        // The Application from the manifest has handed RtcManager its context.
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>() is LivoApplication)
        RtcManager.addObserver(observer)
        assertTrue(RtcManager.isReady())

        assertTrue(RtcManager.joinChannel("agora-token", "room-42"))
        assertTrue("never connected", idleUntil { "connected" in events })
        // The join callback must come before the connected one, and no other event may arrive in
        // between.
        assertEquals(listOf("join", "connected"), events)
        assertTrue(RtcManager.isConnected())
        assertEquals(RtcSignalLevel.GREEN, signals.last())
        assertTrue(joinedUid != 0)
        assertEquals(joinedUid, RtcManager.localUid)

        // The live engine (create returns the existing one), to see what the SDK was told.
        val engine = RtcEngine.create(RtcEngineConfig())
        assertEquals("room-42", engine.currentChannel)
        // Joining puts the engine in the audience role; only startPushVoice moves it to
        // broadcaster.
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, engine.clientRole)

        assertTrue(RtcManager.startPushVoice("agora-token"))
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, engine.clientRole)
        assertFalse(engine.isLocalAudioMuted)

        assertTrue(RtcManager.stopPushVoice())
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, engine.clientRole)
        // Giving up the mic both returns to audience and mutes the local audio.
        assertTrue(engine.isLocalAudioMuted)

        RtcManager.hearMuted = true
        // Setting hearMuted mutes all remote audio on the engine at once.
        assertTrue(engine.isAllRemoteAudioMuted)

        RtcManager.release()
        // After release, the flags read false again and pushing voice is refused.
        assertFalse(RtcManager.isConnected())
        assertFalse(RtcManager.hearMuted)
        assertFalse(RtcManager.startPushVoice("agora-token"))
    }
}
