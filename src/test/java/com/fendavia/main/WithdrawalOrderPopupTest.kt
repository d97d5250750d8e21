package com.fendavia.main

import androidx.appcompat.app.AppCompatActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.shownTexts
import com.fendavia.main.payroll.WithdrawalOrderPopup
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.SQLiteMode
import org.robolectric.shadows.ShadowDialog

/**
 * P5: a withdrawal-apply push (pushType 3, as PushManager hands its ext over) shows the order's
 * countdown popup over the screen in front; an expired one does not.
 */
@RunWith(AndroidJUnit4::class)
// The popup is a process-wide object installed once by the Application; a sandbox of its own
// (fresh classes) gives it this test's Application, as in a real process.
@SQLiteMode(SQLiteMode.Mode.NATIVE)
class WithdrawalOrderPopupTest {

    @Test
    fun withdrawalPush_showsOrderPopup_expiredOneIsDropped() {
        Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        WithdrawalOrderPopup.onPushExt("""{"pushType":3,"id":901,"currencySign":"$","amount":12.5,"income":1250,"residueTime":0,"h5Path":"#/order?id=900"}""")
        idleUntil(500) { false }
        assertTrue("an expired order popped up", ShadowDialog.getLatestDialog() == null)

        WithdrawalOrderPopup.onPushExt("""{"pushType":3,"id":902,"currencySign":"$","amount":12.5,"income":1250,"residueTime":90,"h5Path":"#/order?id=902","status":"1"}""")
        assertTrue("no popup", idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val texts = shownTexts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(texts.toString(), "$12.50" in texts && "1,250" in texts)
    }
}
