/*
 * Opens the add-music screen from any Context, adding FLAG_ACTIVITY_NEW_TASK when the context is
 * not an Activity, as Android requires.
 */
package com.fendavia.room.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

/** 启动「添加音乐」页面入口 */
object RoomMusicAddLauncher {
    fun open(context: Context) {
        val intent = Intent(context, RoomMusicAddActivity::class.java)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
