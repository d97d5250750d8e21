/*
 * Checks that EventCenterActivity lists the invite-friends event, and that tapping it starts
 * WebViewActivity with an extra_url containing /invite-user. Before any test runs, the backend is
 * started and an interceptor is added to TheRouter's injector. That interceptor answers requests
 * for IWebViewService with a new WebViewServiceImpl.
 */
package com.fendavia.main.home

import android.content.Context
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.webview.WebViewServiceImpl
import com.fendavia.core.webview.WebViewActivity
import com.fendavia.main.event.EventCenterActivity
import com.fendavia.router.service.IWebViewService
import com.therouter.TheRouter
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The event center lists the invite-friends events; an event opens its H5 page. */
@RunWith(AndroidJUnit4::class)
class InviteEventsTest {

    @Test
    fun inviteEvent_isListedAndOpensItsPage() {
        signInNewUser("Event Eve")
        val activity = Robolectric.buildActivity(EventCenterActivity::class.java).setup().get()
        val root = activity.window.decorView
        assertTrue("event not listed", idleUntil { shownText(root, "Invite friends, earn coins") != null })

        tapText(root, "Invite friends, earn coins")

        // Robolectric records the activity that the tap started instead of launching it, and
        // nextStartedActivity takes that intent from this activity's record.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component?.className)
        // Only the path of the URL is checked, so the host it is built on does not matter here.
        assertTrue(opened.getStringExtra("extra_url")!!.contains("/invite-user"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
            // The web view service, as TheRouter's generated provider (still in pending/) registers it.
            TheRouter.routerInject.addInterceptor(object : Interceptor {
                @Suppress("UNCHECKED_CAST")
                override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? =
                    if (clazz == IWebViewService::class.java) WebViewServiceImpl() as T else null

                // This interceptor adds no tasks to the flow graph.
                override fun initFlowTask(context: Context, digraph: Digraph) = Unit
            })
        }
    }
}
