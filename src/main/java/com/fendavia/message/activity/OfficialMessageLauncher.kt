/*
 * Opens OfficialMessageActivity with a boolean extra under EXTRA_COIN_SELLER_ORDER, which defaults
 * to false.
 */
package com.fendavia.message.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

object OfficialMessageLauncher {
    const val EXTRA_COIN_SELLER_ORDER = "coinSellerOrder"

    fun open(context: Context, coinSellerOrder: Boolean = false) {
        val intent = Intent(context, OfficialMessageActivity::class.java).apply {
            putExtra(EXTRA_COIN_SELLER_ORDER, coinSellerOrder)
            // Starting from a context outside an Activity needs a new task.
            if (context !is Activity) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
        context.startActivity(intent)
    }
}
