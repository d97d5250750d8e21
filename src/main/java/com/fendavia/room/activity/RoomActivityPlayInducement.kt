package com.fendavia.room.activity

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.fendavia.core.webview.MiniWebViewFloatingManager
import com.fendavia.room.controller.RoomPlayInducementController
import com.fendavia.room.model.RoomPlayInducementState

/**
 * What keeps the play-inducement prompt back while the room page is busy: the controller counts
 * any of these as the user still interacting, and the display queue waits until none is left.
 */
internal val RoomActivity.playInducementPageBlockers: List<String>
    get() = buildList {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) add("页面不在前台")
        if (isFinishing) add("页面正在关闭")
        if (minimizing) add("房间已最小化")
        if (giftDialog?.isShowing == true) add("礼物面板仍在显示")
        if (MiniWebViewFloatingManager.isPanelExpanded) add("游戏面板已打开")
    }

/**
 * The room page's play-inducement controller: its timer follows the page (resumed again on return,
 * stopped when the page goes), and the prompt waits for the page blockers above.
 */
internal fun RoomActivity.createPlayInducement(): RoomPlayInducementController {
    val controller = RoomPlayInducementController(
        activity = this,
        scope = lifecycleScope,
        displayQueue = guideDisplayQueue,
        state = RoomPlayInducementState(),
        getPageBlockers = PlayInducementBlockersFunction(this)::invoke,
    )
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) = controller.resume()

        override fun onDestroy(owner: LifecycleOwner) = controller.stop("页面销毁")
    })
    return controller
}
