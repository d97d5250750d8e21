/*
 * Logs the launch cost once, on the root's first draw, then unregisters itself.
 */
package com.fendavia.room.activity

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout

class FirstDrawListener(
    private val root: ConstraintLayout
) : ViewTreeObserver.OnDrawListener {
    private var logged = false

    override fun onDraw() {
        if (logged) return
        logged = true
        RoomLauncher.logLaunchCost("RoomActivity.firstDraw")
        // Android forbids removing an OnDrawListener inside onDraw, so the removal is posted
        // instead.
        root.post { root.viewTreeObserver.removeOnDrawListener(this) }
    }
}
