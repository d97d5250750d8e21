/*
 * Tests WebJsBridge, the object a page reaches as AndroidBridge, by calling its methods straight
 * from the test instead of running page script. Two tests open the recharge page through
 * WebViewServiceImpl and build WebViewActivity from the intent it started. The third signs a guest
 * into another owner's room and shows a WebViewDialog over that room. Answers to the page are read
 * from the shadow WebView's last evaluated JavaScript. Navigation out of the page is read from the
 * activity starts that Robolectric records.
 */
package com.fendavia.core

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.chat.R
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.chat.webview.WebViewServiceImpl
import com.fendavia.core.h5.H5Config
import com.fendavia.core.webview.WebJsBridge
import com.fendavia.core.webview.WebViewActivity
import com.fendavia.core.webview.WebViewDialog
import com.fendavia.data.appnormal.impl.AppRepository
import com.fendavia.data.base.ApiResult
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.main.activity.ProfileActivity
import com.fendavia.room.RoomTestSupport
import com.fendavia.router.service.IWebViewService
import com.fendavia.stubserver.WalletApi
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The recharge H5 page opened through IWebViewService shows in WebViewActivity; the
 * page's JS calls reach the native bridge and its capabilities (user info; Google Pay, which stays
 * unpaid with billing unavailable and tells the page so; toast; close). A page over a room opens a
 * user's profile and the room's gift panel.
 */
@RunWith(AndroidJUnit4::class)
class WebViewBridgeTest {

    /** Signed out again, so later test classes in this JVM start without this session. */
    @After
    fun signOut() {
        MmkvAccountStore.clear()
    }

    @Test
    fun rechargePage_bridgeGivesUserInfo_payStaysUnpaid_toastAndClose() {
        val activity = openRechargePage()
        val webView = findWebView(activity.window.decorView)!!
        // The load happens on the looper, so the test waits until the shadow WebView records a
        // URL. That URL must equal H5Config.url for the path the service was given.
        assertTrue("no page loaded", idleUntil { shadowOf(webView).lastLoadedUrl != null })
        assertEquals(H5Config.url("/recharge"), shadowOf(webView).lastLoadedUrl)
        assertTrue("Recharge" in shownTexts(activity.window.decorView))

        // What the page's `AndroidBridge.xxx(...)` calls run.
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidBridge") as WebJsBridge
        // getUserInfo answers a JSON string; its uid must be the signed-in account.
        assertEquals(10000001L, JSONObject(bridge.getUserInfo()).getLong("uid"))

        val orderNo = (runBlocking { AppRepository().createFirstPurchaseOrder() } as ApiResult.Success).data
        bridge.googlePay(orderNo, "livo_first_recharge_099")
        // The bridge answers the page by evaluating JavaScript, and only the latest evaluation is
        // kept. So the test waits for the payResult call and then looks for false in that same
        // script.
        assertTrue("the page never heard the pay result",
            idleUntil { shadowOf(webView).lastEvaluatedJavascript.orEmpty().contains("payResult") })
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("false"))
        assertEquals("CREATED", WalletApi.wallet(TestBackend.state()).order(orderNo).status)

        bridge.showToast("Reward claimed", "#FFFFFF")
        // The toast appears only after the looper runs, hence the wait.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "Reward claimed" })
        bridge.closeWeb()
        // closeWeb finishes the hosting activity; isFinishing turns true once the looper has run.
        assertTrue("the page never closed", idleUntil { activity.isFinishing })
    }

    @Test
    fun uploadPicture_withNoPickerToOpen_tellsThePageItFailed() {
        val webView = findWebView(openRechargePage().window.decorView)!!
        // No app on this device takes the picker's request.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidBridge") as WebJsBridge

        bridge.uploadPicture()

        assertTrue("the page never heard the upload result",
            idleUntil { shadowOf(webView).lastEvaluatedJavascript.orEmpty().contains("onPictureUploadSuccess") })
        // The failure reaches the page through the onPictureUploadSuccess callback, carrying
        // false.
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("false"))
    }

    @Test
    fun pageInRoom_userHomeOpensTheProfile_rocketOpensTheGiftPanel() {
        // ownersRoom gives the owner's user id and the room id; the owner id is what
        // goUserHomeActivity receives below.
        val (owner, roomId) = RoomTestSupport.ownersRoom("Rocket room")
        RoomTestSupport.signIn("Guest")
        val room = RoomTestSupport.openRoom(roomId, "Rocket room")
        // An H5 page over the room, in the half-screen sheet the room's pages open in.
        WebViewDialog.newInstance(H5Config.url("/gameCoin")).show(room.supportFragmentManager)
        var webView: WebView? = null
        assertTrue("no page", idleUntil {
            // The WebView lives in the dialog's own window, not in the activity's, so the search
            // starts at that window's decor view. The lookup is retried until the fragment has
            // created its dialog.
            val sheet = room.supportFragmentManager.findFragmentByTag("WebViewDialog") as? WebViewDialog
            webView = sheet?.dialog?.window?.decorView?.let(::findWebView)
            webView != null
        })
        val bridge = shadowOf(webView!!).getJavascriptInterface("AndroidBridge") as WebJsBridge

        bridge.goUserHomeActivity(owner)
        var profile: Intent? = null
        assertTrue("no profile opened", idleUntil { profile = shadowOf(room).nextStartedActivity; profile != null })
        assertEquals(ProfileActivity::class.java.name, profile!!.component!!.className)
        // A missing extra would read as the 0L default, so the comparison checks that the intent
        // carries the owner's id.
        assertEquals(owner, profile!!.getLongExtra("profile_user_id", 0L))

        bridge.showGiftDialogFromRocket()
        // The gift panel is recognised by its vpGift view among the shown dialogs.
        assertTrue("no gift panel", idleUntil { RoomTestSupport.dialogWith(R.id.vpGift) != null })
    }

    /** Signs alice in and opens the recharge page through IWebViewService. */
    private fun openRechargePage(): WebViewActivity {
        assertTrue(runBlocking { LoginRepository().passwordLogin(10000001L, "alice12345") } is ApiResult.Success)
        val app = ApplicationProvider.getApplicationContext<Application>()
        val service: IWebViewService = WebViewServiceImpl()
        // Goes through the IWebViewService interface, so the test covers the intent that
        // WebViewServiceImpl builds.
        service.openWebView(app, H5Config.url("/recharge"), "Recharge", fullscreen = false)
        val intent = shadowOf(app).nextStartedActivity
        // Robolectric only records the start, so the activity is built by hand from that intent.
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    /**
     * Depth-first search in child order: returns the first WebView found, or null when the tree
     * has none.
     */
    private fun findWebView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findWebView(v.getChildAt(it)) }
        else -> null
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
