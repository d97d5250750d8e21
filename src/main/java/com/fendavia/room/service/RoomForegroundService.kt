/*
 * Keeps the process in the foreground while the user is in a room by posting an ongoing, silent
 * notification whose tap reopens that room. Callers use the companion start, which passes the room
 * id and title as extras. Each onStartCommand reads those extras into fields, makes sure the
 * channel exists and builds the notification. On the first start it promotes the service with
 * startForeground; after inForeground is set, it only re-posts the notification under the same id.
 * stop ends the service, and onDestroy then removes the notification.
 */
package com.fendavia.room.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.fendavia.core.R
import com.fendavia.room.activity.RoomLauncher

/**
 * 房间前台服务：以常驻通知保持进程在前台，点击通知返回房间。
 *
 * 可多次启动以更新通知内容；启动时会删除旧版 channel `room_foreground`，
 * 新 channel `room_foreground_v2` 关闭声音与震动。
 */
class RoomForegroundService : Service() {

    companion object {
        private const val CHANNEL_ID = "room_foreground_v2"
        private const val LEGACY_CHANNEL_ID = "room_foreground"
        /**
         * startForeground and notify share this id, so a repeat start replaces the existing
         * notification instead of adding a second one.
         */
        private const val NOTIFICATION_ID = 1
        private const val EXTRA_ROOM_ID = "extra_room_id"
        private const val EXTRA_ROOM_TITLE = "extra_room_title"

        /**
         * On API 26 and above, startForegroundService is required for a start from the background,
         * and the service must then call startForeground soon; onStartCommand does this on the
         * first start. A null title is sent as an empty string.
         */
        fun start(context: Context, roomId: Long, title: String?) {
            val intent = Intent(context, RoomForegroundService::class.java)
                .putExtra(EXTRA_ROOM_ID, roomId)
                .putExtra(EXTRA_ROOM_TITLE, title ?: "")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        /** 停服并移除通知 */
        fun stop(context: Context) {
            context.stopService(Intent(context, RoomForegroundService::class.java))
        }
    }

    /**
     * Kept across starts: the current value is the default for getLongExtra, so an intent without
     * the id extra keeps the previous room.
     */
    private var roomId: Long = 0L
    private var roomTitle: String = ""
    /**
     * Set after the first startForeground so that later starts only re-post the notification.
     */
    private var inForeground = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent leaves both room fields unchanged.
        intent?.let {
            roomId = it.getLongExtra(EXTRA_ROOM_ID, roomId)
            // Unlike the id, a missing title is replaced with an empty string rather than kept.
            roomTitle = it.getStringExtra(EXTRA_ROOM_TITLE) ?: ""
        }
        createNotificationChannel()
        val notification = buildNotification()
        val nm = getSystemService(NotificationManager::class.java)
        if (inForeground) {
            nm.notify(NOTIFICATION_ID, notification)
        } else {
            // On API 34 and above, the microphone foreground-service type is passed explicitly;
            // older releases use the two-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(
                    NOTIFICATION_ID,
                    notification,
                    android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE,
                )
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
            inForeground = true
        }
        // 被系统杀死后不自动重启
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // STOP_FOREGROUND_REMOVE removes the ongoing notification together with the foreground
        // state.
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    private fun buildNotification(): android.app.Notification {
        // 点击通知回到房间（SINGLE_TOP 复用已存在实例）
        val intent = RoomLauncher.createIntent(this, roomId).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        // Request code 1 with FLAG_UPDATE_CURRENT makes every rebuild update the same
        // PendingIntent's extras, so a tap always opens the latest roomId.
        val pendingIntent = PendingIntent.getActivity(
            this, 1, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // Ongoing stops the user from swiping the notification away, and silent plus alert-once
        // keep repeated notify calls from making sound.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(com.fendavia.chat.R.drawable.ic_room_notification)
            .setContentTitle(roomTitle)
            .setContentText(getString(R.string.room_notification_back))
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setSilent(true)
            .setOnlyAlertOnce(true)
            .build()
    }

    private fun createNotificationChannel() {
        // Channels exist only from API 26; earlier releases rely on the builder settings alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = getSystemService(NotificationManager::class.java)
        // 删除旧版 channel
        nm.deleteNotificationChannel(LEGACY_CHANNEL_ID)
        // An existing channel is left alone because the system keeps a channel's settings once it
        // has been created, so only the first call has any effect here.
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return
        val channel = NotificationChannel(
            CHANNEL_ID,
            getString(R.string.room_notification_channel),
            NotificationManager.IMPORTANCE_LOW,
        ).apply {
            // Sound and vibration are turned off on the channel itself because, on API 26 and
            // above, the channel decides them rather than the notification.
            setSound(null, null)
            enableVibration(false)
        }
        nm.createNotificationChannel(channel)
    }
}
