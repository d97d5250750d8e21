package com.fendavia.main.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fendavia.chat.testing.TestBackend
import com.fendavia.data.base.ApiResult
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.stubserver.Account
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Signs in a fresh user of the backend stand-in with a finished profile (the home screens' start). */
fun signInNewUser(nickname: String, country: String = "PH", balance: Long = 0): Account {
    val account = TestBackend.state().createAccount("home.${System.nanoTime()}@example.com")
    synchronized(TestBackend.state()) {
        account.password = "homepass123"
        account.nickname = nickname
        account.gender = 0
        account.birthday = "1999-01-01"
        account.country = country
        account.profileCompleted = true
        account.balance = balance
    }
    assertTrue(runBlocking { LoginRepository().passwordLogin(account.id, "homepass123") } is ApiResult.Success)
    return account
}

/** The shown TextView under [root] whose text is [text], or null. */
fun shownText(root: View, text: String): TextView? {
    if (!root.isShown) return null
    if (root is TextView && root.text.toString() == text) return root
    if (root is ViewGroup) for (i in 0 until root.childCount) shownText(root.getChildAt(i), text)?.let { return it }
    return null
}

/** Taps the shown text [text] the way a finger would: on its nearest clickable ancestor. */
fun tapText(root: View, text: String) {
    // Clicks within 1 s of the last one are ignored (View.onClick), on the looper's clock.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
    var view: View? = shownText(root, text) ?: error("\"$text\" is not shown")
    while (view != null && !view.isClickable) view = view.parent as? View
    assertTrue("nothing clickable holds \"$text\"", view!!.performClick())
}
