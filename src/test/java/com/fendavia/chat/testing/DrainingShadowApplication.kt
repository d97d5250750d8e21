package com.fendavia.chat.testing

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.tencent.imsdk.v2.RelayQueue
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/**
 * The Application's shadow for every test (robolectric.properties): ends a test the way the
 * process would go on. Robolectric never destroys a test's activities, so their view models (a
 * room's collects the IM pushes) outlive the test and pile up as collectors of process-wide flows;
 * and it drops what is left queued on the main looper, so a collector whose resumption was queued
 * never runs again. One such collector of ImManager.roomMessages holds that flow's buffer until
 * it is full, and from then on no push reaches GlobalMessageDispatcher or a room in any later test.
 * Robolectric ends each test's Application with onTerminate, just before it resets the looper:
 * the activities' view models are cleared (as when they finish) and the work that is due runs,
 * until the looper stays quiet: the IM stand-in's threads hand messages back and forth between
 * the main thread and their own, and what they post a moment later must not be dropped either
 * (so each check also waits for the IM calls already queued to have answered).
 * Then short delays still pending run too (ImUserStatusManager's debounce waits 600 ms; dropped,
 * its update loop would never run again in this process), and again until quiet.
 */
@Implements(Application::class)
class DrainingShadowApplication : ShadowApplication() {

    @Implementation
    protected fun onTerminate() {
        val monitor = ActivityLifecycleMonitorRegistry.getInstance()
        Stage.values().flatMap { monitor.getActivitiesInStage(it) }.distinct()
            .filterIsInstance<ComponentActivity>()
            .forEach { it.viewModelStore.clear() }
        val looper = shadowOf(Looper.getMainLooper())
        drainUntilQuiet(looper)
        looper.idleFor(Duration.ofMillis(SHORT_DELAYS_MS))
        drainUntilQuiet(looper)
    }

    private fun drainUntilQuiet(looper: ShadowLooper) {
        val end = System.currentTimeMillis() + QUIET_MAX_MS
        var quietChecks = 0
        while (quietChecks < QUIET_CHECKS && System.currentTimeMillis() < end) {
            looper.idle()
            // An IM call still on its way (a status subscription) posts its answer first.
            RelayQueue.awaitRun(end - System.currentTimeMillis())
            Thread.sleep(QUIET_STEP_MS)
            quietChecks = if (looper.isIdle) quietChecks + 1 else 0
        }
    }

    private companion object {
        /** The looper counts as quiet after this many empty checks in a row, this far apart. */
        const val QUIET_CHECKS = 5
        const val QUIET_STEP_MS = 10L
        /** Traffic that never stops is left after this long. */
        const val QUIET_MAX_MS = 2_000L
        /** Short delays still pending (a debounce) run too, as the process would go on to them. */
        const val SHORT_DELAYS_MS = 1_000L
    }
}
