package com.fendavia.room.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * 房间设置页跳转：不带房间 id 打开即为创建自己的房间。
 */
object RoomSettingsLauncher {

    fun open(context: Context) {
        val intent = Intent(context, RoomSettingsActivity::class.java)
        // Callers such as the H5 bridge may hold an application context.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
