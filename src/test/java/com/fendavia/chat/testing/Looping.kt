package com.fendavia.chat.testing

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper in 50 ms steps of its clock until [done] holds or [timeoutMs] of real time pass. */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return true
        Thread.sleep(5)
    }
    return done()
}

/** The texts of the shown TextViews (buttons included) under [root], top to bottom. */
fun shownTexts(root: View): List<String> {
    val out = mutableListOf<String>()
    fun walk(v: View) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(root)
    return out
}

/**
 * Installs a once-per-process part of the Application ([installer] with its [flag], `installed`
 * unless named) again, for this test's Application: under Robolectric every test has an
 * Application of its own, and the flag left by the first one would keep the part watching that
 * one's activities.
 */
fun installAgain(installer: Any, flag: String = "installed", install: (Application) -> Unit) {
    installer.javaClass.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(installer, false)
    install(ApplicationProvider.getApplicationContext())
}
