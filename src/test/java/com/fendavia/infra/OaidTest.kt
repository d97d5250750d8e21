package com.fendavia.infra

import android.app.Application
import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.chat.risk.YidunRiskManager
import com.fendavia.chat.testing.idleUntil
import com.fendavia.chat.testing.installAgain
import com.netease.htprotect.oaid.OaidRefresher
import com.netease.htprotect.oaid.PackageOaidProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * The risk SDK's init at start refreshes the device's OAID off the main thread. The OAID
 * refresher binds the vendor's OAID service through its connection and keeps the id it answers.
 * The vendor names are hidden (blank) strings in the readers, so the device's vendor package,
 * service and setting carry those blank names here.
 */
@RunWith(AndroidJUnit4::class)
class OaidTest {

    @Test
    fun appStart_refreshesTheDevicesOaid() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val oaid = UUID.randomUUID().toString().replace("-", "")
        // The device's OAID setting; its hidden name is blank here, as in the readers.
        Settings.Global.putString(app.contentResolver, "", oaid)

        // The start's risk SDK init, which runs once per process: again for this test's device.
        installAgain(YidunRiskManager, "initStarted") { YidunRiskManager.install(it) }

        assertTrue("the OAID was never refreshed", idleUntil { OaidRefresher.getOaid() == oaid })
    }

    @Test
    fun vendorServiceBound_refresherKeepsItsOaid() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Lets the app's start finish (its SDKs answer on the main looper).
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(app.packageManager).installPackage(
            PackageInfo().apply {
                packageName = ""
                applicationInfo = ApplicationInfo().apply { packageName = "" }
            },
        )
        val askedFor = mutableListOf<String?>()
        val vendor = object : PackageOaidProvider.Stub() {
            override fun getOaid(packageName: String?): String {
                askedFor += packageName
                return "0a1b2c3d4e5f60718293a4b5c6d7e8f9"
            }
        }
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName("", ""), vendor)
        // The readers wait for the binder on their own thread; the connection hands it over at once.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true)

        OaidRefresher.refreshOaid(app)

        assertEquals("0a1b2c3d4e5f60718293a4b5c6d7e8f9", OaidRefresher.getOaid())
        assertEquals(listOf(app.packageName), askedFor)
        assertEquals("the service is released after the read", 1, shadowOf(app).unboundServiceConnections.size)
    }
}
