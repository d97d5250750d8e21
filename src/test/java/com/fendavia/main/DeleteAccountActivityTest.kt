/*
 * Opens DeleteAccountActivity and follows its confirm button. The label counts down, the button
 * stays off after the countdown until the agreement row is clicked, and pressing it then opens
 * DeleteAccountRecoveryDialog. The main looper's clock is advanced by hand, so the countdown runs
 * in virtual time.
 */
package com.fendavia.main

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.main.activity.DeleteAccountActivity
import com.fendavia.main.setting.dialog.DeleteAccountRecoveryDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Confirm stays off through the 15 s countdown and until the agreement is ticked, then opens the recovery dialog. */
@RunWith(AndroidJUnit4::class)
class DeleteAccountActivityTest {

    @Test
    fun confirmWaitsForCountdownAndAgreement_thenAsksAgain() {
        val activity = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        val confirm = activity.binding.btnConfirm
        assertEquals("Confirm (15s)", confirm.text.toString())
        assertFalse(confirm.isEnabled)

        // 16 seconds covers the 15-second countdown with a second to spare, so the label has
        // dropped its seconds suffix by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        assertEquals("Confirm", confirm.text.toString())
        assertFalse(confirm.isEnabled)

        activity.binding.rowAgreement.performClick()
        assertTrue(confirm.isEnabled)

        confirm.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is DeleteAccountRecoveryDialog)
        assertTrue(dialog.isShowing)
    }
}
