/*
 * Starts RoomActivity and keeps a launch timestamp for measuring how long room entry takes. open
 * stamps the start before any checks, so logLaunchCost measures from the latest open call even
 * when that call stopped on a bad id or missing login. createIntent builds the extras and can be
 * used on its own, without the login check or timing.
 */
package com.fendavia.room.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.fendavia.core.utils.LogUtils
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.ILoginService

/**
 * 房间统一跳转入口。
 *
 * - 未登录时跳转登录页；
 * - 未从 Activity 传入 `context` 时补 [Intent.FLAG_ACTIVITY_NEW_TASK]。
 */
object RoomLauncher {

    /**
     * 进入房间。
     *
     * @param context 启动用的 Context
     * @param roomId 房间ID，> 0 才会跳转
     * @param password 房间密码
     * @param title 房间标题
     * @param cover 封面图 URL
     * @param autoGiftId 进房后自动处理的礼物 ID，0 表示不传
     * @param autoPlayId 进房后自动播放的 ID，0 表示不传
     */
    fun open(
        context: Context,
        roomId: Long,
        password: String? = null,
        title: String? = null,
        cover: String? = null,
        autoGiftId: Long = 0L,
        autoPlayId: Long = 0L
    ) {
        launchStartUptime = SystemClock.elapsedRealtime()
        LogUtils.d("open 起点 耗时=0ms roomId=$roomId", TAG)
        // Non-positive ids are dropped silently, with no navigation at all.
        if (roomId <= 0) return
        val login = RouterManager.getService(ILoginService::class.java)
        // A missing login service is treated like being logged out, so the user goes to the login
        // route instead of the room.
        if (login == null || !login.isLogin()) {
            RouterManager.navigate(context, "/login/main")
            return
        }
        context.startActivity(
            createIntent(
                context,
                roomId,
                password = password,
                title = title,
                cover = cover,
                autoGiftId = autoGiftId,
                autoPlayId = autoPlayId
            )
        )
    }

    /**
     * 打印 [stage] 距 [open] 起点的耗时。
     */
    fun logLaunchCost(stage: String) {
        val start = launchStartUptime
        // A value of 0 means open has not run yet. elapsedRealtime keeps counting through deep
        // sleep, so the difference stays meaningful.
        val cost = if (start > 0L) "${SystemClock.elapsedRealtime() - start}ms" else "未知（未经过 open）"
        LogUtils.d("$stage 距 open 起点 耗时=$cost", TAG)
    }

    /** 构建进入房间的 Intent；空白的标题、封面不放入 */
    fun createIntent(
        context: Context,
        roomId: Long,
        password: String? = null,
        title: String? = null,
        cover: String? = null,
        autoGiftId: Long = 0L,
        autoPlayId: Long = 0L
    ): Intent {
        val intent = Intent(context, RoomActivity::class.java).apply {
            putExtra("extra_room_id", roomId)
            // A password is added even when empty, unlike title and cover, which are skipped when
            // blank.
            if (password != null) putExtra("extra_room_pwd", password)
            if (!title.isNullOrBlank()) putExtra("extra_room_title", title)
            if (!cover.isNullOrBlank()) putExtra("extra_room_cover", cover)
            // Zero or negative ids are left out, so RoomActivity sees no extra rather than a 0.
            if (autoGiftId > 0L) putExtra("extra_room_auto_gift_id", autoGiftId)
            if (autoPlayId > 0L) putExtra("extra_room_auto_play_id", autoPlayId)
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return intent
    }

    const val TAG = "RoomLaunchCost"

    /**
     * Volatile so the time written in open is seen by logLaunchCost on any thread. 0 marks that no
     * start time has been set.
     */
    @Volatile
    private var launchStartUptime: Long = 0L
}
