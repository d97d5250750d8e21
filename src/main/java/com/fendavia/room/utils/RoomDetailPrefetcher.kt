/*
 * After a room is created, waits one second and then fetches the room's detail from RoomRepository
 * on a background scope. It stores the detail in RoomDetailCache and warms the background cache
 * for the room's theme. Only one prefetch is pending at a time: each afterCreate call cancels the
 * previous job, so a quick second creation replaces the first.
 */
package com.fendavia.room.utils

import com.fendavia.core.anim.EnumAnimationType
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.upload.CosConfig
import com.fendavia.room.data.cache.RoomDetailCache
import com.fendavia.room.data.repository.RoomRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 建房成功后的房间详情预取器
 *
 * 延迟 1 秒拉取房间详情写进 [RoomDetailCache]，并预缓存主题背景。
 */
object RoomDetailPrefetcher {

    /** 预取前的延迟 */
    private const val CREATE_DELAY_MS = 1000L

    /**
     * SupervisorJob keeps a failing child from cancelling the scope, so later prefetches can still
     * launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val repository = RoomRepository()
    private var job: Job? = null

    /**
     * 建房成功后调用：延迟拉取房间详情并写入缓存
     */
    fun afterCreate(roomId: Long, pwd: String?) {
        // Non-positive ids are ignored, and a null password is sent as an empty string.
        if (roomId <= 0L) return
        job?.cancel()
        job = scope.launch {
            delay(CREATE_DELAY_MS)
            when (val result = repository.chatRoomDetail(roomId, pwd.orEmpty())) {
                is ApiResult.Success -> {
                    val detail = result.data
                    // Only a successful fetch is cached, and the theme animation path is read from
                    // that same detail.
                    RoomDetailCache.save(roomId = roomId, detail = detail)
                    cacheThemeBg(roomId = roomId, themeBg = detail.theme?.animation)
                }
                is ApiResult.Error -> {
                    // 预取失败仅记录日志
                    LogUtils.d("建房后预取房间详情失败 roomId=$roomId：${result.message}")
                }
            }
        }
    }

    // 预缓存主题背景；MP4 动画背景与已缓存的跳过
    private suspend fun cacheThemeBg(roomId: Long, themeBg: String?) {
        // A null or blank URL from CosConfig ends the call; the application context is used for
        // caching because this object is not tied to any screen.
        val url = CosConfig.absoluteUrl(themeBg)?.takeIf { it.isNotBlank() } ?: return
        if (EnumAnimationType.fromUrl(url) == EnumAnimationType.MP4) return
        if (RoomBgPreloader.isCachedFor(roomId, url)) return
        RoomBgPreloader.cache(BaseApplication.appContext, roomId, url)
    }
}
