package com.fendavia.room.music

import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.webview.WebViewDialog
import com.fendavia.room.RoomTestSupport
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The play list's free-coins entry opens the half-screen H5 sheet with the free-coins page. */
@RunWith(AndroidJUnit4::class)
class FreeCoinsSheetTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun freeCoinsOpensHalfScreenPage() {
        val roomId = RoomTestSupport.ownersRoom("Coins room", playId = PlayTestSupport.LUCKY_WHEEL).second
        val room = RoomTestSupport.openRoom(roomId, "Coins room")
        val list = PlayTestSupport.openPlaylist(room, "Lucky Wheel")

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(list.findViewById<View>(R.id.ivFreeCoinsBg).performClick())
        var sheet: WebViewDialog? = null
        assertTrue(idleUntil { sheet = room.supportFragmentManager.findFragmentByTag("WebViewDialog") as? WebViewDialog; sheet?.dialog?.isShowing == true })
        var web: WebView? = null
        assertTrue("no page loaded", idleUntil { web = PlayTestSupport.findWebView(sheet!!.dialog!!.window!!.decorView); web?.let { shadowOf(it).lastLoadedUrl } != null })
        val url = shadowOf(web!!).lastLoadedUrl
        assertTrue(url, url.endsWith("#/gameCoin"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
