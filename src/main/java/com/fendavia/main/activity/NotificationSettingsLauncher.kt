/*
 * Starts NotificationSettingsActivity from any Context, adding FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity, because Android requires that flag to start an activity from a
 * non-activity context.
 */
package com.fendavia.main.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

object NotificationSettingsLauncher {

    fun open(context: Context) {
        context.startActivity(
            Intent(context, NotificationSettingsActivity::class.java).apply {
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
        )
    }
}
