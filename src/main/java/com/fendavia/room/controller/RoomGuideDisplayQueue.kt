/*
 * Lets only one of the four room guide kinds be on screen by driving them through one coroutine
 * that, every 100 ms while anything is pending or showing, discards requests whose isValid fails
 * and calls show on the highest-priority remaining one. Requests are kept in a map keyed by kind,
 * so each kind has at most one waiting request. The loop ends once nothing is pending and the
 * shown request reports it is gone, and the next enqueue starts it again.
 */
package com.fendavia.room.controller

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 房间引导统一显示队列
 *
 * 职责：保证关注、首充、玩法、首充奖励四类引导同一时间只展示一个；
 * 高优先级引导出现时不主动打断当前引导，避免浮层顺序跳变或快速闪烁。
 */
internal class RoomGuideDisplayQueue(
    private val scope: CoroutineScope,
    private val isPageAvailable: () -> Boolean
) {

    /** 房间引导业务类型。 */
    enum class Kind {
        FOLLOW,
        FIRST_RECHARGE,
        PLAY,
        FIRST_RECHARGE_REWARD
    }

    private class Request(
        val kind: Kind,
        val isValid: () -> Boolean,
        val canShow: () -> Boolean,
        val show: () -> Boolean,
        val isShowing: () -> Boolean
    )

    private var job: Job? = null
    /**
     * The request last shown; it blocks every other kind until its isShowing returns false.
     */
    private var showing: Request? = null
    private val pending = linkedMapOf<Kind, Request>()

    /** 登记或刷新一个待展示引导；同类型以最新回调覆盖旧回调。 */
    fun enqueue(
        kind: Kind,
        isValid: () -> Boolean,
        canShow: () -> Boolean,
        show: () -> Boolean,
        isShowing: () -> Boolean
    ) {
        // A kind that is still on screen is not registered again.
        if (showing?.kind == kind && showing?.isShowing?.invoke() == true) return
        // Replacing an existing key keeps its original position in the linked map.
        pending[kind] = Request(kind, isValid, canShow, show, isShowing)
        if (job?.isActive == true) return
        // Started lazily so job is assigned before the loop body can run.
        job = scope.launch(start = CoroutineStart.LAZY) {
            while (isActive && (showing != null || pending.isNotEmpty())) {
                // The delay comes first, so a show happens at least 100 ms after enqueue.
                delay(100)
                showNext()
            }
        }
        job?.start()
    }

    /** 取消待展示或即将展示的同类型引导回调。 */
    fun cancel(kind: Kind) {
        // Affects only a waiting request, not one already on screen.
        pending.remove(kind)
    }

    /** 清空全部待展示引导；当前已显示浮层不在此关闭。 */
    fun clear() {
        job?.cancel()
        job = null
        pending.clear()
        showing = null
    }

    private fun showNext() {
        if (showing?.isShowing?.invoke() == true) return
        showing = null
        // Invalid requests are dropped for good; the owner must enqueue again.
        pending.entries.removeAll { !it.value.isValid() }
        // 优先级从高到低：首充奖励、首充、玩法、关注
        val next = pending.values.minByOrNull {
            // For example, with FOLLOW (3) and PLAY (2) both waiting, PLAY is shown first.
            when (it.kind) {
                Kind.FIRST_RECHARGE_REWARD -> 0
                Kind.FIRST_RECHARGE -> 1
                Kind.PLAY -> 2
                Kind.FOLLOW -> 3
            }
        } ?: return
        // The request stays pending and is retried on the next tick.
        if (!isPageAvailable() || !next.canShow()) return
        showing = next
        if (next.show()) {
            pending.remove(next.kind)
        } else {
            // On failure the request remains pending, so it is retried on the next tick.
            showing = null
        }
    }
}
