/*
 * Checks the NetworkMonitor object through Robolectric's connectivity shadow. The shadow's state
 * is set first, and the registered network callbacks are then called by hand. The main looper is
 * advanced with idle(ms) to reach the monitor's posted work. Each test releases and initializes
 * the monitor again with this test's Application, so no state or listener carries over from a run
 * before.
 */
package com.fendavia.network

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fendavia.network.monitor.NetworkEvent
import com.fendavia.network.monitor.NetworkMonitor
import com.fendavia.network.monitor.NetworkState
import com.fendavia.network.monitor.NetworkType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/**
 * The network monitor the app starts follows the system's network, and a loss counts only after
 * 300 ms; a network that comes after a start without one is reported to its listener.
 */
@RunWith(AndroidJUnit4::class)
class NetworkMonitorTest {

    @Test
    fun wifiComesUp_thenALossShowsAfterTheDebounce() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val shadowCm = shadowOf(cm)
        // The monitor is an object: bind it to this test's Application, as the app's start does.
        NetworkMonitor.release()
        NetworkMonitor.init(app)
        // Robolectric's connectivity manager starts with an active network, so the first test
        // needs no setup to get one.
        val network = cm.activeNetwork!!
        val wifi = validatedWifi()
        // The capabilities are stored in the shadow before the callbacks are called. Whether the
        // monitor reads the callback's argument or asks the manager again, it finds validated
        // Wi-Fi.
        shadowCm.setNetworkCapabilities(network, wifi)
        shadowCm.networkCallbacks.forEach { it.onCapabilitiesChanged(network, wifi) }
        // idle(0) runs the work already due without moving the clock forward.
        idle(0)
        assertEquals(NetworkState(isConnected = true, type = NetworkType.WIFI), NetworkMonitor.state.value)

        // The default network is marked inactive and the active info cleared before onLost, so a
        // fresh query also finds no network.
        shadowCm.setDefaultNetworkActive(false)
        shadowCm.setActiveNetworkInfo(null)
        shadowCm.networkCallbacks.forEach { it.onLost(network) }
        // At 100 ms the loss is still inside the 300 ms wait, so the monitor still reports
        // connected.
        idle(100)
        assertEquals("a short drop is tolerated", true, NetworkMonitor.isConnected)
        // The clock is now 400 ms past the loss, beyond the 300 ms wait, so the state drops to not
        // connected with type NONE.
        idle(300)
        assertEquals(NetworkState(isConnected = false, type = NetworkType.NONE), NetworkMonitor.state.value)
    }

    @Test
    fun startedWithoutANetwork_tellsItsListenerWhenOneConnects() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val shadowCm = shadowOf(cm)
        // No network is set before init, so the monitor starts without one.
        shadowCm.setDefaultNetworkActive(false)
        shadowCm.setActiveNetworkInfo(null)
        val events = mutableListOf<NetworkEvent>()
        NetworkMonitor.release()
        NetworkMonitor.init(app) { events += it }

        // Wi-Fi comes up later.
        shadowCm.setDefaultNetworkActive(true)
        shadowCm.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        val network = cm.activeNetwork!!
        val wifi = validatedWifi()
        shadowCm.setNetworkCapabilities(network, wifi)
        shadowCm.networkCallbacks.forEach { it.onAvailable(network) }
        idle(0)
        // The list must hold exactly one Connected(WIFI) event: the start without a network adds
        // no event of its own, and the connection adds one.
        assertEquals(listOf<NetworkEvent>(NetworkEvent.Connected(NetworkType.WIFI)), events)
        // Released at the end, so the listener from this test stays out of later runs.
        NetworkMonitor.release()
    }

    /** Wi-Fi with internet, validated by the system. */
    private fun validatedWifi(): NetworkCapabilities = ShadowNetworkCapabilities.newInstance().apply {
        shadowOf(this).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due by then.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
