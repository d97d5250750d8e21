/*
 * Opens VerifySecurityPasswordActivity from any Context. A non-Activity caller gets
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside an
 * activity.
 */
package com.fendavia.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

object VerifySecurityPasswordLauncher {
    fun open(context: Context) {
        Intent(context, VerifySecurityPasswordActivity::class.java).apply {
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }.also { context.startActivity(it) }
    }
}
