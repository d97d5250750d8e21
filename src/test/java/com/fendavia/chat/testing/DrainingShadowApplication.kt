package com.fendavia.chat.testing

import android.app.Application
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplication

/**
 * The Application's shadow for every test (robolectric.properties). Robolectric drops what a test
 * leaves queued on the main looper when it resets the looper for the next test. Where a
 * process-wide singleton waits on that work it is stuck for every later test of the sandbox:
 * GlobalMessageDispatcher's one collector, resumed on the main dispatcher, never collects again
 * (and its SharedFlow slot soon fills the buffer for all collectors); ImManager stays "logging in".
 * Robolectric ends each test's Application with onTerminate just before that reset: the work that
 * is due then runs, as it would in the process.
 */
@Implements(Application::class)
class DrainingShadowApplication : ShadowApplication() {

    @Implementation
    protected fun onTerminate() {
        shadowOf(Looper.getMainLooper()).idle()
    }
}
