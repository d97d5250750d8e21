package com.fendavia.room.music

import android.view.View
import android.view.ViewGroup
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.webview.MiniWebViewFloatingManager
import com.fendavia.room.RoomTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowSettings

/** The room's play list shows the game categories, and a tapped game opens its page. */
@RunWith(AndroidJUnit4::class)
class RoomPlaylistTest {

    @After
    fun tearDown() {
        MiniWebViewFloatingManager.hide()
        MmkvAccountStore.clear()
    }

    @Test
    fun playList_showsCategories_andOpensTheTappedGame() {
        ShadowSettings.setCanDrawOverlays(false)
        val roomId = RoomTestSupport.ownersRoom("Game room", playId = PlayTestSupport.LUCKY_WHEEL).second
        val room = RoomTestSupport.openRoom(roomId, "Game room")

        // Recent, the hot pool and the categories; the hot pool is shown first.
        val list = PlayTestSupport.openPlaylist(room, "Lucky Wheel")
        val texts = shownTexts(list.window!!.decorView)
        assertTrue(texts.containsAll(listOf("Recent", "Hot", "Cards", "Casual", "Fruit Party", "Domino")))

        PlayTestSupport.tapText(list, "Cards")
        assertTrue(idleUntil { shownTexts(list.window!!.decorView).contains("Teen Patti") })
        PlayTestSupport.tapText(list, "Teen Patti")

        // The list closes and the game's page floats over the room.
        assertTrue(idleUntil { !list.isShowing })
        val content = room.findViewById<ViewGroup>(android.R.id.content)
        assertNotNull(content.findViewById<View>(R.id.miniWebFragmentContainer))
        assertEquals(roomId, MiniWebViewFloatingManager.entryRoomId)
        assertTrue(MiniWebViewFloatingManager.entryUrl!!.contains("/game/page/9003"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
