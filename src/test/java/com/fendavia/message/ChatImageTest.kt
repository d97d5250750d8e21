/*
 * Picks a photo from FakeAlbum through the album picker and sends it, then checks for the image
 * bubble in the chat and for the message in the peer's history. The permission grant and the album
 * install come before the image button is tapped, because the picker reads media through the
 * "media" provider. The picker's views are found by walking the whole view tree with all.
 */
package com.fendavia.message

import android.Manifest
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.media.FakeAlbum
import com.fendavia.message.ChatTestSession.click
import com.fendavia.message.ChatTestSession.shownView
import io.trtc.tuikit.atomicx.albumpicker.AlbumPickerView
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Base64

/** A photo picked from the album is uploaded, checked and sent; it shows in the chat and reaches the peer. */
@Config(qualifiers = "h1200dp")
@RunWith(AndroidJUnit4::class)
class ChatImageTest {

    @Test
    fun albumPhoto_sentAndReceived() {
        val me = ChatTestSession.account("shooter")
        val peer = ChatTestSession.account("Iris")
        ChatTestSession.signIn(me, im = true)
        val (chat, b) = ChatTestSession.openChat(peer.id, "Iris")
        // Both media permissions are granted so the picker can list images and videos.
        shadowOf(chat.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // A single image, so the picker's grid should hold exactly one cell.
        FakeAlbum.install().addImage(chat.cacheDir, "sunset.png", Color.MAGENTA)

        click(b.ivImage)
        val root = chat.findViewById<View>(android.R.id.content)
        var grid: RecyclerView? = null
        assertTrue("album not shown", idleUntil {
            // The grid is the RecyclerView inside AlbumPickerView that has exactly one child, the
            // single photo; any other RecyclerView is passed over.
            grid = all(root).filterIsInstance<AlbumPickerView>().firstOrNull()
                ?.let { all(it).filterIsInstance<RecyclerView>().firstOrNull { g -> g.childCount == 1 } }
            grid != null
        })
        // The tick badge of the only photo, then Send.
        (grid!!.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        // The send button is matched by its text, whose count shows that one photo is selected.
        click(all(root).first { it is TextView && it.isShown && it.text.toString() == "Send (1)" })

        assertTrue("image bubble not shown", idleUntil { shownView<View>(b.rvMessages, R.id.ivImage) != null })
        // A longer idleUntil limit than elsewhere, because the image is uploaded and checked
        // before it is sent.
        assertTrue("peer never got the image", idleUntil(20_000) {
            TestBackend.state().im().history(peer.id.toString(), me.id.toString(), 10, null)
                .any { m ->
                    val o = m.asJsonObject
                    // The peer's copy counts either as an image message carrying imageUrl or as a
                    // custom message whose decoded data contains a path under user/<my id>/.
                    o.get("imageUrl") != null || o.get("customData")?.asString
                        ?.let { "user/${me.id}/" in String(Base64.getDecoder().decode(it)) } == true
                }
        })
    }

    /**
     * Lists v and all its descendants in pre-order; hidden views are included, so callers check
     * isShown themselves.
     */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
