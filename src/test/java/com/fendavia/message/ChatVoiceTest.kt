package com.fendavia.message

import android.Manifest
import android.app.Application
import android.media.MediaRecorder
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.chat.testing.silentWav
import com.fendavia.message.ChatTestSession.click
import com.fendavia.message.ChatTestSession.shownView
import com.fendavia.message.audio.ChatAudioPlayer
import com.fendavia.message.audio.ChatAudioRecorder
import com.fendavia.stubserver.Json
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File
import java.time.Duration

/**
 * Holding the voice button records a clip that goes to the peer as a voice message; a peer's
 * voice message shows its length, and tapping it downloads and plays it.
 */
@Config(qualifiers = "h1200dp")
@RunWith(AndroidJUnit4::class)
class ChatVoiceTest {

    @Test
    fun peerVoice_tappedIsDownloadedAndPlayed() {
        // The JVM has no audio decoder: every clip reads as 3 s long.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_000, 0) }
        val me = ChatTestSession.account("listener")
        val peer = ChatTestSession.account("Vera")
        val im = TestBackend.state().im()
        // The peer's app uploads the recording with the message, as the IM service does.
        val fileId = im.putFile(ByteArray(2_048) { it.toByte() })
        im.send(peer.id.toString(), me.id.toString(), null, Json.obj("elemType", 4, "duration", 3, "soundFileId", fileId))
        ChatTestSession.signIn(me, im = true)

        val (_, b) = ChatTestSession.openChat(peer.id, "Vera")
        var voice: View? = null
        assertTrue("voice not shown", idleUntil { voice = shownView(b.rvMessages, R.id.layoutSound); voice != null })
        assertTrue("3\"" in shownTexts(voice!!))
        click(voice)

        assertTrue("never played", idleUntil { ChatAudioPlayer.isPlaying })
    }

    @Test
    @Config(shadows = [Microphone::class])
    fun holdToTalk_recordedClipReachesPeer() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2_000, 0) }
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val me = ChatTestSession.account("speaker")
        val peer = ChatTestSession.account("Walt")
        ChatTestSession.signIn(me, im = true)
        val (_, b) = ChatTestSession.openChat(peer.id, "Walt")
        click(b.ivMic)
        assertTrue(b.btnVoice.isShown)

        // Pressed past the long-press timeout, held for two seconds, released where it was.
        val looper = shadowOf(Looper.getMainLooper())
        b.btnVoice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500f, 500f, 0))
        looper.idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        assertTrue("not recording", ChatAudioRecorder.isRecording())
        looper.idleFor(Duration.ofSeconds(2))
        b.btnVoice.dispatchTouchEvent(MotionEvent.obtain(0, 2_600, MotionEvent.ACTION_UP, 500f, 500f, 0))

        val im = TestBackend.state().im()
        im.login(peer.id.toString(), TestBackend.state().imSig(peer.id))
        var voice: JsonObject? = null
        assertTrue("peer got no voice", idleUntil {
            voice = im.poll(peer.id.toString(), 0, 0).getAsJsonArray("messages").map { it.asJsonObject }
                .firstOrNull { it["elemType"]?.asInt == 4 }
            voice != null
        })
        // The recorder reads 2 s + 500 ms, sent rounded to seconds.
        assertEquals(3, voice!!["duration"].asInt)
        assertEquals(RECORDED_BYTES, im.file(voice!!["soundFileId"].asString).size)
    }

    /** The device's microphone: what the recorder stops with is a clip in its output file. */
    @Implements(MediaRecorder::class)
    class Microphone : ShadowMediaRecorder() {
        @Implementation
        override fun stop() {
            super.stop()
            silentWav(File(outputPath), 2_000)
        }
    }

    companion object {
        /** A 2 s silent WAV: its header and 8 bytes a millisecond. */
        const val RECORDED_BYTES = 44 + 8 * 2_000

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
