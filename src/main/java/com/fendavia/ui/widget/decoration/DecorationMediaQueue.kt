/*
 * Plays decoration animations one at a time on a single DecorationMediaView. add appends a task
 * and starts it if nothing is playing. Each started task installs a state listener that moves on
 * to the next task when the view reports FINISHED or FAILED. onIdle runs when the queue drains or
 * when clear stops a running task.
 */
package com.fendavia.ui.widget.decoration

import com.yy.yyeva.inter.IEvaFetchResource

class DecorationMediaQueue(
    private val view: DecorationMediaView,
    private val onIdle: () -> Unit = {}
) {
    private data class Task(
        val animationUrl: String,
        val imageUrl: String,
        val repeat: Boolean,
        val fill: Boolean,
        val fetchResource: IEvaFetchResource?,
        val mute: Boolean
    )

    private val pending = ArrayDeque<Task>()
    private var current: Task? = null

    fun add(
        animationUrl: String,
        imageUrl: String = "",
        repeat: Boolean = false,
        fill: Boolean = false,
        fetchResource: IEvaFetchResource? = null,
        mute: Boolean = true
    ) {
        pending.addLast(Task(animationUrl, imageUrl, repeat, fill, fetchResource, mute))
        // While a task is running, new tasks wait in pending.
        if (current == null) startNext()
    }

    fun clear() {
        pending.clear()
        // When nothing is running, clear neither resets the view nor calls onIdle.
        if (current == null) return
        current = null
        // Binding an empty animation stops the current playback.
        view.bind(null, "", false, false)
        onIdle()
    }

    private fun startNext() {
        val next = pending.removeFirstOrNull()
        if (next == null) {
            current = null
            onIdle()
            return
        }
        current = next
        // This listener replaces any earlier onStateChanged on the view. The identity check
        // ignores late events once clear or a later task has replaced current.
        view.onStateChanged = { state ->
            if (current === next && (state == DecorationMediaView.State.FINISHED || state == DecorationMediaView.State.FAILED)) {
                startNext()
            }
        }
        view.bind(
            animationUrl = next.animationUrl,
            imageUrl = next.imageUrl,
            repeat = next.repeat,
            autoplay = true,
            fill = next.fill,
            fetchResource = next.fetchResource,
            mute = next.mute
        )
    }
}
