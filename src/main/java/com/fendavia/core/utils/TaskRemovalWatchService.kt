/*
 * A started, unbound service that listens for the app's task being swiped away. When that happens,
 * it logs the class name of AppManager.current and asks AppManager to schedule a kill.
 * ensureRunning starts the service and only logs a failure.
 */
package com.fendavia.core.utils

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * 任务划掉（滑出最近任务）看守服务。
 */
class TaskRemovalWatchService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int =
        START_NOT_STICKY

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        val top = AppManager.current?.javaClass?.simpleName
        LogUtils.w("收到划任务信号，栈顶=$top")
        AppManager.scheduleKillOnTaskRemoved()
    }

    companion object {
        /**
         * 确保看守服务已启动，启动失败时仅记录日志。
         */
        fun ensureRunning(context: Context) {
            runCatching {
                context.startService(Intent(context, TaskRemovalWatchService::class.java))
            }.onFailure { LogUtils.w("任务划掉看守服务启动失败：${it.message}") }
        }
    }
}
