package com.fendavia.message

import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.message.ChatTestSession.click
import com.fendavia.message.ChatTestSession.shownView
import com.fendavia.message.audio.ChatAudioPlayer
import com.fendavia.stubserver.Json
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

/** M5 (playback): a peer's voice message shows its length; tapping it downloads and plays it. */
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

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
