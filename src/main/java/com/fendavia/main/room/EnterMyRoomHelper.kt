/*
 * Decides whether the user owns a room and sends them either into it or to the settings page that
 * creates one. init reports whether a room exists through a callback. It uses MyInfoStore's cached
 * room id when there is one, and otherwise starts a single query. onClick navigates at once on a
 * cached id, or sets a pending flag and shows loading until queryRoomState finishes. That flag,
 * the loading view and the callback are shared by both paths, and release clears them.
 */
package com.fendavia.main.room

import android.content.Context

import com.fendavia.core.ext.toast
import com.fendavia.core.loading.LoadingView
import com.fendavia.core.loading.LoadingViewRegistry
import com.fendavia.core.utils.AppManager
import com.fendavia.data.base.ApiResult
import com.fendavia.main.mine.data.MyInfoStore
import com.fendavia.room.activity.RoomLauncher
import com.fendavia.room.activity.RoomSettingsLauncher
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IRoomService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 进入我的房间：roomId > 0 为已建房间，直接进入；否则打开房间设置页创建。
 *
 * 初始化时：
 * - 已有缓存（MyInfoStore）→ 直接回调是否已有房间
 */
class EnterMyRoomHelper {

    companion object {
        private const val LOADING_MESSAGE = ""

        /** Outlives any one helper, since a room-context change can come while none is shown. */
        private val refreshScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

        /**
         * After a room-context change (a room just created or entered) the owned-room answer may
         * be stale, so the cached profile is fetched again.
         */
        fun clearCache() {
            // Runs on the companion scope, so the refresh does not depend on any helper instance
            // being alive.
            refreshScope.launch { MyInfoStore.refresh() }
        }
    }

    private var appContext: Context? = null
    /**
     * SupervisorJob keeps one failed query from cancelling later launches, and the main dispatcher
     * lets callbacks and navigation touch the UI.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var queryJob: Job? = null
    /**
     * Only onClick sets this, so a query navigates only when the user clicked before the answer
     * arrived.
     */
    private var pendingNavigate = false
    private var loadingView: LoadingView? = null
    private var onHasRoom: ((Boolean) -> Unit)? = null

    /**
     * 初始化：查询是否已有房间，并通过回调反馈结果。
     */
    fun init(context: Context, onHasRoom: (Boolean) -> Unit) {
        this.onHasRoom = onHasRoom
        // Only the application context is kept, and it is used solely to show error toasts.
        appContext = context.applicationContext

        // 有缓存：用 roomId > 0 判断，沿用缓存避免重复请求。
        MyInfoStore.cachedRoomId()?.let {
            onHasRoom(it > 0L)
            return
        }

        // 无缓存则查询；已有进行中的查询则不重复
        if (queryJob?.isActive == true) return
        queryJob = scope.launch { queryRoomState() }
    }

    /** 用户点击创建/进入。 */
    fun onClick() {
        val roomId = MyInfoStore.cachedRoomId()
        if (roomId != null) {
            navigateToRoom(roomId)
            return
        }
        pendingNavigate = true
        showLoading()
        // A query started by init is still running, so the click waits on the same query through
        // the pending flag.
        if (queryJob?.isActive != true) {
            queryJob = scope.launch { queryRoomState() }
        }
    }

    /** 释放资源；取消进行中的请求并关闭 Loading，保留缓存。 */
    fun release() {
        queryJob?.cancel()
        queryJob = null
        pendingNavigate = false
        onHasRoom = null
        loadingView?.dismiss()
    }

    private suspend fun queryRoomState() {
        when (val result = MyInfoStore.resolveRoomId()) {
            is ApiResult.Success -> {
                val roomId = result.data
                onHasRoom?.invoke(roomId > 0L)
                if (pendingNavigate) {
                    pendingNavigate = false
                    // 跳转前关闭 Loading，避免页面叠加
                    loadingView?.dismiss()
                    navigateToRoom(roomId)
                }
            }
            is ApiResult.Error -> {
                // The pending click is dropped on failure, so the user must click again to retry.
                pendingNavigate = false
                loadingView?.dismiss()
                if (result.message.isNotBlank()) {
                    appContext?.let { ctx -> ctx.toast(result.message) }
                }
            }
        }
    }

    private fun navigateToRoom(roomId: Long) {
        // With no foreground activity, nothing opens.
        val activity = AppManager.getCurrent() ?: return
        // A roomId of 0 or below means no room, so the settings page opens instead.
        if (roomId > 0L) {
            val current = RouterManager.getService(IRoomService::class.java)
            current?.preloadRoomBg(activity, roomId)
            RoomLauncher.open(activity, roomId)
        } else {
            RoomSettingsLauncher.open(activity)
        }
    }

    private fun showLoading() {
        val activity = AppManager.getCurrent() ?: return
        // One loading view is created per helper and reused on later clicks.
        if (loadingView == null) {
            loadingView = LoadingViewRegistry.provider?.create(activity)
        }
        loadingView?.show(LOADING_MESSAGE)
    }
}
