package com.fendavia.infra

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.risk.YidunRiskManager
import com.fendavia.chat.testing.TestBackend
import com.fendavia.chat.testing.idleUntil
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.config.CommonParams
import com.fendavia.core.risk.DeviceRiskToken
import com.fendavia.core.risk.YdDeviceId
import com.fendavia.core.utils.KeyValueUtils
import com.fendavia.login.activity.AccountLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * On a device without a ydDeviceId the login fetches a risk token from the HTProtect service
 * the Application installed and sends it with the login; the server's device id comes back.
 */
@RunWith(AndroidJUnit4::class)
class RiskTokenTest {

    @Test
    fun firstLogin_sendsRiskToken_andKeepsTheServersDeviceId() {
        assertSame(YidunRiskManager, DeviceRiskToken.provider)
        // A device without a stored id (an earlier test of this JVM may have stored one).
        KeyValueUtils.default.remove("yd_device_id")
        YdDeviceId.refresh()
        assertFalse(YdDeviceId.present)
        // A fresh account: another test locks the seed accounts' ids after wrong passwords.
        val account = TestBackend.state().createAccount("risk.${System.nanoTime()}@example.com")
            .apply { password = "risk123456" }
        val activity = Robolectric.buildActivity(AccountLoginActivity::class.java).setup().get()

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        activity.binding.etUserId.setText(account.id.toString())
        activity.binding.etPassword.setText("risk123456")
        assertTrue(activity.binding.btnLogin.performClick())
        assertTrue("login never left the screen", idleUntil { activity.isFinishing })

        val session = TestBackend.state().session(MmkvAccountStore.accessToken)
        assertTrue(YdDeviceId.present)
        assertEquals(session.ydDeviceId, CommonParams.ydDeviceId)
        // The stand-in derives the device id from the risk token; without one it would use the deviceId header.
        assertNotEquals(TestBackend.state().derivedId("yd", CommonParams.deviceId), session.ydDeviceId)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
