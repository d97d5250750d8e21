/*
 * Checks user search by id on SearchActivity. Two users sign in in turn, so the search runs after
 * Searcher logs in, while the id typed is Sam's. After the search icon is clicked, the result card
 * must appear with Sam's nickname and id.
 */
package com.fendavia.main.home

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.main.activity.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Searching a user's ID on /main/search shows that user's card. */
@RunWith(AndroidJUnit4::class)
class SearchUserTest {

    @Test
    fun searchById_showsTheUser() {
        val sam = signInNewUser("Searchable Sam")
        // This sign-in follows Sam's, so the search below is made after Searcher has logged in.
        signInNewUser("Searcher")
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val b = activity.binding

        b.etKeyword.setText(sam.id.toString())
        // Clicks within 1 s of the last one are ignored (View.onClick), on the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertTrue(b.ivSearch.performClick())

        assertTrue("no result card", idleUntil { b.layoutResult.root.isShown })
        assertEquals("Searchable Sam", b.layoutResult.tvNickname.text.toString())
        // The id field only has to contain Sam's id, so text around the number does not fail the
        // check.
        assertTrue(b.layoutResult.tvUserId.text.contains(sam.id.toString()))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
