/*
 * Creates a backend account with a time-based nickname, signs in a fresh user, blocks that account
 * through UserRepository.addBlackUser, and then opens RoomBlacklistActivity. The nickname must
 * appear in the list; tapping the unblock text must remove it from the screen and clear the block
 * on the backend.
 */
package com.fendavia.main.setting

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.data.base.ApiResult
import com.fendavia.data.user.UserRepository
import com.fendavia.main.home.signInNewUser
import com.fendavia.main.home.tapText
import com.fendavia.room.activity.RoomBlacklistActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The blacklist screen lists a blocked user, and unblocking removes them there and on the server. */
@RunWith(AndroidJUnit4::class)
class RoomBlacklistTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Test
    fun blockedUserIsListed_andUnblocked() {
        // The nanoTime remainder, from 0 to 9999, varies the nickname between runs, so an entry
        // left behind by another test is less likely to match.
        val other = TestBackend.state().createAccount("blocked.${System.nanoTime()}@example.com")
            .apply { nickname = "Blocked${System.nanoTime() % 10000}" }
        val me = signInNewUser("Keeper")
        assertTrue(runBlocking { UserRepository().addBlackUser(other.id) } is ApiResult.Success)

        val activity = Robolectric.buildActivity(RoomBlacklistActivity::class.java).setup().get()
        val root = activity.binding.root
        assertTrue("not listed: ${shownTexts(root)}", idleUntil { shownTexts(root).contains(other.nickname) })

        // The button is found by the room_block_unblock string, so the tap does not depend on the
        // display language.
        tapText(root, activity.getString(com.fendavia.core.R.string.room_block_unblock))
        assertTrue(idleUntil { !shownTexts(root).contains(other.nickname) })
        assertFalse(TestBackend.state().isBlocked(me.id, other.id))
    }
}
