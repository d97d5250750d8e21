/*
 * Creates a fan with a password and a star whose nickname embeds the fan's id, logs the fan in and
 * follows the star through UserRepository, then opens RelationListActivity on the Following tab.
 * The test waits for the star's nickname among the shown texts, then checks on the backend that
 * the one-way follow did not create a friendship.
 */
package com.fendavia.main.relation

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import com.fendavia.login.data.repository.LoginRepository
import com.fendavia.main.activity.RelationListActivity
import com.fendavia.main.relation.model.RelationTabType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** After a follow, the Following tab of the relation list shows the followed user. */
@RunWith(AndroidJUnit4::class)
class RelationListTest {

    @Test
    fun followingTabListsTheFollowedUser() {
        val me = TestBackend.state().createAccount("fan.${System.nanoTime()}@example.com")
            .apply { password = "fan123456"; nickname = "Fan" }
        // Adding the fan's id makes the nickname unique to this run, so a star created by another
        // test cannot match.
        val star = TestBackend.state().createAccount("star.${System.nanoTime()}@example.com")
            .apply { nickname = "Star${me.id}" }
        runBlocking {
            assertTrue(LoginRepository().passwordLogin(me.id, "fan123456") is ApiResult.Success)
            // The follow is made before the activity opens, so the list's first load should
            // already contain the star.
            assertTrue(UserRepository().followUser(star.id) is ApiResult.Success)
        }

        // The tab is passed as the enum's ordinal, so this extra depends on the order in which
        // RelationTabType declares its values.
        val intent = Intent(ApplicationProvider.getApplicationContext(), RelationListActivity::class.java)
            .putExtra("extra_relation_tab", RelationTabType.FOLLOWING.ordinal)
        val activity = Robolectric.buildActivity(RelationListActivity::class.java, intent).setup().get()
        val root = activity.binding.root
        val listed = idleUntil { shownTexts(root).contains(star.nickname) }
        // Read after the wait: what the screen shows then, and the error a failed load toasts.
        assertTrue("not listed: ${shownTexts(root)}, toast: ${ShadowToast.getTextOfLatestToast()}", listed)
        // Not followed back, so no friend yet.
        assertFalse(TestBackend.state().friendsOf(me.id).contains(star.id))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
