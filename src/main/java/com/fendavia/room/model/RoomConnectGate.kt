/*
 * Gates room entry on connectivity in two stages, RTC first and then IM, with the loading
 * indicator held while a stage is pending. Each stage arms a timeout, and when it fires the stage
 * is passed to onPromptChanged so the caller can offer retry. Retry reconnects that stage, hides
 * the prompt and rearms the timer. Entry succeeds only in the IM stage once the IM connection and
 * group join are both true; finish then clears everything and calls onEnterSuccess. Every public
 * method and the timer body lock the same instance monitor.
 */
package com.fendavia.room.model

import com.fendavia.core.utils.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RoomConnectGate(
    private val scope: CoroutineScope,
    private val timeoutMs: Long,
    private val onLoadingChanged: (Boolean) -> Unit,
    private val onPromptChanged: (RoomConnectStage?) -> Unit,
    private val onEnterSuccess: () -> Unit,
    private val rtcReconnect: () -> Unit,
    private val imReconnect: () -> Unit
) {

    private var stage: RoomConnectStage? = null
    private var timer: Job? = null
    private var holdingLoading = false
    private var rtcConnected = false
    private var imConnected = false
    private var imGroupJoined = false

    /**
     * True from start until finish or stop, including while a timeout prompt is shown.
     */
    @get:Synchronized
    val waiting: Boolean
        get() = stage != null

    @Synchronized
    fun start(alreadyAttempted: Boolean = false) {
        // Skips the RTC stage when RTC already connected or the caller says it was attempted.
        advance(
            if (alreadyAttempted || rtcConnected) {
                RoomConnectStage.IM
            } else {
                RoomConnectStage.RTC
            }
        )
    }

    @Synchronized
    fun stop() {
        timer?.cancel()
        timer = null
        stage = null
        // Resetting the flags makes a later start begin again at RTC.
        rtcConnected = false
        imConnected = false
        imGroupJoined = false
        clear()
    }

    @Synchronized
    fun onRtcConnected() {
        rtcConnected = true
        // The flag is kept even outside the RTC stage, so a later start goes straight to IM.
        if (stage != RoomConnectStage.RTC) return
        advance(RoomConnectStage.IM)
    }

    @Synchronized
    fun onImConnected(connected: Boolean) {
        imConnected = connected
        checkImReady()
    }

    @Synchronized
    fun onImGroupJoined(joined: Boolean) {
        imGroupJoined = joined
        // A successful group join counts as an IM connection as well.
        if (joined) {
            imConnected = true
        }
        checkImReady()
    }

    @Synchronized
    fun onImGroupJoinFailed() {
        if (stage != RoomConnectStage.IM) return
        ask()
    }

    @Synchronized
    fun retry() {
        val current = stage ?: return
        when (current) {
            RoomConnectStage.RTC -> rtcReconnect()
            RoomConnectStage.IM -> imReconnect()
        }
        onPromptChanged(null)
        hold()
        arm()
    }

    private fun advance(next: RoomConnectStage) {
        stage = next
        onPromptChanged(null)
        // If IM is already fully ready on reaching this stage, entry finishes at once without
        // showing loading.
        if (next == RoomConnectStage.IM && imConnected && imGroupJoined) {
            finish()
            return
        }
        hold()
        arm()
    }

    private fun checkImReady() {
        if (stage != RoomConnectStage.IM) return
        if (!imConnected || !imGroupJoined) return
        finish()
    }

    private fun finish() {
        LogUtils.i("进房连通性：连麦与 IM 均已就绪", TAG)
        timer?.cancel()
        timer = null
        stage = null
        clear()
        onEnterSuccess()
    }

    private fun ask() {
        val current = stage ?: return
        LogUtils.w("进房连通性：${current} 等待超时", TAG)
        timer?.cancel()
        timer = null
        clear()
        // The stage is left set here, so retry still knows which side to reconnect.
        onPromptChanged(current)
    }

    private fun arm() {
        timer?.cancel()
        timer = scope.launch {
            delay(timeoutMs)
            synchronized(this@RoomConnectGate) {
                // Drops a timeout whose job was cancelled while it waited for the lock.
                if (isActive) ask()
            }
        }
    }

    private fun hold() {
        // Keeps onLoadingChanged(true) to one call until clear releases it.
        if (holdingLoading) return
        holdingLoading = true
        onLoadingChanged(true)
    }

    private fun clear() {
        onPromptChanged(null)
        if (!holdingLoading) return
        holdingLoading = false
        onLoadingChanged(false)
    }

    private companion object {
        const val TAG = "RoomConnect"
    }
}
