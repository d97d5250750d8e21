/*
 * Stores a session and a matching profile in MmkvAccountStore, opens AccountSecurityActivity and
 * compares the masked mail it shows; the store is cleared after each test so no login carries
 * over.
 */
package com.fendavia.main

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.core.account.AccountProfile
import com.fendavia.core.account.AccountSession
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.main.activity.AccountSecurityActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** Account security shows the bound mail of the stored profile, masked. */
@RunWith(AndroidJUnit4::class)
class AccountSecurityActivityTest {

    @After
    fun logOut() = MmkvAccountStore.clear()

    @Test
    fun showsTheBoundMailMasked() {
        MmkvAccountStore.saveSession(AccountSession(accessToken = "t", userId = 1001L))
        MmkvAccountStore.saveProfile(
            AccountProfile(userId = 1001L, userIdText = "1001", nickname = "Alice", mail = "alice@example.com")
        )
        val activity = Robolectric.buildActivity(AccountSecurityActivity::class.java).setup().get()
        // The expected text shows the first two characters of the local part, then ***, then the
        // domain unchanged.
        assertEquals("al***@example.com", activity.binding.tvMailDesc.text.toString())
    }
}
