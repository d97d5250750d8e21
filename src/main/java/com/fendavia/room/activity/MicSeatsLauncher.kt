/*
 * Builds the Intent for MicSeatsActivity, carrying the starting seat index under the same key that
 * activity reads and returns.
 */
package com.fendavia.room.activity

import android.content.Context
import android.content.Intent

object MicSeatsLauncher {

    fun createIntent(context: Context, seatIndex: Int): Intent =
        Intent(context, MicSeatsActivity::class.java)
            .putExtra(MicSeatsActivity.EXTRA_SEAT_INDEX, seatIndex)
}
