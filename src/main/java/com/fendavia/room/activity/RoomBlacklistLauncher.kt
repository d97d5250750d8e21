/*
 * Opens RoomBlacklistActivity for a room id. It adds FLAG_ACTIVITY_NEW_TASK when the context is
 * not an Activity, because a non-Activity context cannot start an activity without a new task.
 */
package com.fendavia.room.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * 房间黑名单跳转。
 */
object RoomBlacklistLauncher {

    fun open(context: Context, roomId: Long) {
        val intent = Intent(context, RoomBlacklistActivity::class.java)
            .putExtra("extra_room_id", roomId)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
