/*
 * Plays local tracks in a room through RtcManager audio mixing and keeps the current track, play
 * flag and play mode. play stores the track, registers mixingObserver and starts mixing. When the
 * SDK reports a completed run, the observer posts onTrackFinished to the main thread, which picks
 * the next track by playMode and calls play again. pause and resume change isPlaying only when the
 * RTC call succeeds, and each change goes to the play-state listeners. release removes the
 * observer and listener references.
 */
package com.fendavia.room.manager

import android.os.Handler
import android.os.Looper
import com.fendavia.core.utils.LogUtils
import com.fendavia.room.data.cache.RoomMusicStorage
import com.fendavia.room.model.LocalMusic
import com.fendavia.rtc.RtcEngineObserver
import com.fendavia.rtc.RtcManager
import kotlin.random.Random

/**
 * 房间内本地音乐播放管理。
 *
 * 播放通过 [RtcManager] 的混音接口完成，曲目播放结束后按 [PlayMode] 自动切歌。
 *
 * UI 侧入口：[play] / [pause] / [resume] / [stop] / [togglePlayPause]；
 * 播放状态通过 [addOnPlayStateChangedListener] 订阅。
 */
object MusicPlayerManager {

    private const val TAG = "RoomMusic"

    /**
     * 混音状态回调中的“已停止”状态与“播放完成”原因码。
     * A run of one cycle ends with STOPPED (713) and ALL_LOOPS_COMPLETED (723); 712 is no mixing
     * state and 721 (one loop completed) only comes with PLAYING between loops.
     */
    private const val STATE_STOPPED = 713
    private const val REASON_COMPLETED = 723

    // ── 对外状态 ────────────────────────────────────────────────────────

    /** 当前正在（或刚刚）播放的音乐。null=未指定或已释放 */
    var currentMusic: LocalMusic? = null
        private set

    /** 当前是否处于播放状态。 */
    private var isPlaying = false

    /** 播放模式。默认列表循环。 */
    var playMode: PlayMode = PlayMode.LIST_LOOP
        private set

    private val playStateListeners = mutableListOf<(Boolean) -> Unit>()

    /** 换播模式时回调（同步 UI）。 */
    private var onPlayModeChanged: ((PlayMode) -> Unit)? = null

    /** 当前播放的曲目变化时回调。 */
    private var onMusicChanged: ((LocalMusic) -> Unit)? = null

    /**
     * Main-looper handler: mixing callbacks are re-posted through it so track switching runs on
     * the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // ── 内部 ────────────────────────────────────────────────────────────

    /**
     * 混音 Observer：监听播放结束事件 → 按 PlayMode 自动决策下一步
     *
     * SINGLE_LOOP 由 SDK 无限循环处理，LIST_LOOP / RANDOM 在播放完成后切歌
     */
    private val mixingObserver = object : RtcEngineObserver {
        override fun onAudioMixingStateChanged(state: Int, reason: Int) {
            // Stops reported with any other reason do not switch tracks.
            if (state == STATE_STOPPED && reason == REASON_COMPLETED) {
                // 切到主线程处理，避免在 SDK 内部回调栈内重入调用
                mainHandler.post { onTrackFinished() }
            }
        }
    }

    // ── 播放控制 ────────────────────────────────────────────────────────

    /**
     * 播放指定音乐：
     * 1. 设为当前曲目并持久化
     * 2. 登记 observer 拿播放结束事件
     * 3. 调 [RtcManager.startAudioMixing]（单曲循环时无限循环，否则播放一遍）
     */
    fun play(music: LocalMusic, pushToRemote: Boolean = true) {
        // currentMusic and the saved last track are set before mixing starts, so they change even
        // when startAudioMixing fails.
        currentMusic = music
        RoomMusicStorage.saveLastPlayedMusic(music)
        RtcManager.addObserver(mixingObserver)

        // -1 loops without end in SINGLE_LOOP. Other modes play once, so completion fires and
        // onTrackFinished can move on.
        val cycleTimes = if (playMode == PlayMode.SINGLE_LOOP) -1 else 1
        val ok = RtcManager.startAudioMixing(
            music.path,
            !pushToRemote,
            cycleTimes,
            0,
        )
        // On failure isPlaying, the listeners and onMusicChanged are left untouched.
        if (ok) {
            isPlaying = true
            notifyPlayStateChanged(true)
            onMusicChanged?.invoke(music)
            LogUtils.d("开始播放：${music.title}", tag = TAG)
        } else {
            LogUtils.e("播放失败：${music.path}", tag = TAG)
        }
    }

    /** 暂停当前音乐，可 [resume] 续播。 */
    fun pause() {
        if (!isPlaying) return
        if (RtcManager.pauseAudioMixing()) {
            isPlaying = false
            notifyPlayStateChanged(false)
        }
    }

    /** 继续播放（从暂停点）。 */
    fun resume() {
        if (isPlaying) return
        if (RtcManager.resumeAudioMixing()) {
            isPlaying = true
            notifyPlayStateChanged(true)
        }
    }

    /** 彻底停止混音，下次需重新 [play]。 */
    fun stop() {
        // Unlike pause, the flag is cleared and false is sent whatever the RTC result, even when
        // nothing was playing.
        RtcManager.stopAudioMixing()
        isPlaying = false
        notifyPlayStateChanged(false)
    }

    /** 根据当前状态自动切换 play / pause。 */
    fun togglePlayPause() {
        if (isPlaying) pause() else {
            // Without a current track there is nothing to resume or play.
            val music = currentMusic ?: return
            // 混音时长为 0 说明尚未开始播放 → 需要先 play 一次
            if (RtcManager.getAudioMixingDuration() > 0) resume() else play(music)
        }
    }

    /** 顺序下一首（循环列表）。 */
    fun playNext() {
        val list = RoomMusicStorage.getMusicList()
        if (list.isEmpty()) return
        val idx = indexOfCurrent(list)
        // A current track missing from the list gives idx -1 and so index 0. The last index wraps,
        // e.g. 2 of 3 goes to 0.
        val nextMusic = list[(idx + 1) % list.size]
        play(nextMusic)
    }

    /** 顺序上一首。 */
    fun playPrevious() {
        val list = RoomMusicStorage.getMusicList()
        if (list.isEmpty()) return
        val idx = indexOfCurrent(list)
        // idx 0 or -1 both go to the last track, e.g. index 2 when size is 3.
        val prevMusic = list[if (idx <= 0) list.size - 1 else idx - 1]
        play(prevMusic)
    }

    /** Seek 到指定毫秒；返回是否接受请求。 */
    fun seekTo(positionMs: Int): Boolean = RtcManager.setAudioMixingPosition(positionMs)

    /** 调整混音本地播放音量。 */
    fun setPlayoutVolume(volume: Int): Boolean =
        RtcManager.adjustAudioMixingPlayoutVolume(volume)

    /** 调整混音推流音量。 */
    fun setPublishVolume(volume: Int): Boolean =
        RtcManager.adjustAudioMixingPublishVolume(volume)

    /** 仅设置 currentMusic（不触发播放）。 */
    fun setCurrentMusic(music: LocalMusic) {
        currentMusic = music
    }

    /** 恢复上次选中的播放模式。 */
    fun restorePlayMode() {
        val entries = PlayMode.entries
        val saved = RoomMusicStorage.getPlayModeOrdinal()
        // The mode is stored by ordinal, so reordering PlayMode changes what a saved value
        // restores. An out-of-range value falls back to LIST_LOOP.
        playMode = if (saved in entries.indices) entries[saved] else PlayMode.LIST_LOOP
    }

    /** 是否正在播放。 */
    fun isPlaying(): Boolean = isPlaying

    // ── 播放模式 ────────────────────────────────────────────────────────

    /** 切换到下一个播放模式，持久化并触发 [onPlayModeChanged]。 */
    fun togglePlayMode() {
        // The track already mixing keeps its cycle count; the new mode applies from the next play
        // call.
        playMode = when (playMode) {
            PlayMode.LIST_LOOP -> PlayMode.SINGLE_LOOP
            PlayMode.SINGLE_LOOP -> PlayMode.RANDOM
            PlayMode.RANDOM -> PlayMode.LIST_LOOP
        }
        RoomMusicStorage.savePlayModeOrdinal(playMode.ordinal)
        onPlayModeChanged?.invoke(playMode)
    }

    // ── 监听注册 ────────────────────────────────────────────────────────

    fun addOnPlayStateChangedListener(l: (Boolean) -> Unit) {
        // Duplicates are checked by equality, so removal needs the same lambda instance that was
        // added.
        if (l !in playStateListeners) playStateListeners.add(l)
    }

    fun removeOnPlayStateChangedListener(l: (Boolean) -> Unit) {
        playStateListeners.remove(l)
    }

    fun setOnPlayModeChangedListener(l: ((PlayMode) -> Unit)?) {
        onPlayModeChanged = l
    }

    fun setOnMusicChangedListener(l: ((LocalMusic) -> Unit)?) {
        onMusicChanged = l
    }

    // ── 内部方法 ────────────────────────────────────────────────────────

    /** 曲目播放结束回调（主线程） */
    private fun onTrackFinished() {
        when (playMode) {
            // A track started with one cycle before the switch to SINGLE_LOOP ends here and is
            // replayed with infinite cycles.
            PlayMode.SINGLE_LOOP -> currentMusic?.let { play(it) } // 单次播放的曲目结束后重新以无限循环播放
            PlayMode.LIST_LOOP, PlayMode.RANDOM -> playNextAuto()
        }
    }

    /** 自动选下一首（LIST_LOOP 顺序 / RANDOM 乱序，避免重复当前首） */
    private fun playNextAuto() {
        val list = RoomMusicStorage.getMusicList()
        if (list.isEmpty()) return
        val idx = indexOfCurrent(list)
        val nextIdx = when (playMode) {
            // With one track RANDOM replays index 0. With more, it draws until the index differs
            // from the current one; idx -1 accepts the first draw.
            PlayMode.RANDOM -> if (list.size <= 1) 0 else randomOtherIndex(idx, list.size)
            else -> (idx + 1) % list.size
        }
        play(list[nextIdx])
    }

    /** 随机选一个与 current 不同的下标（size >= 2 前提）。 */
    private fun randomOtherIndex(current: Int, size: Int): Int {
        var next: Int
        do {
            // The loop ends only once a draw differs from current, so it needs size of at least 2
            // when current is a valid index.
            next = Random.nextInt(size)
        } while (next == current)
        return next
    }

    /** 定位当前曲目在列表中的下标，未命中返回 -1。 */
    private fun indexOfCurrent(list: List<LocalMusic>): Int {
        val current = currentMusic ?: return -1
        // Tracks match by path rather than by instance, so a reloaded list still finds the current
        // track.
        return list.indexOfFirst { it.path == current.path }
    }

    private fun notifyPlayStateChanged(isPlaying: Boolean) {
        playStateListeners.forEach { it.invoke(isPlaying) }
    }

    /**
     * 释放本 manager 在全局单例上留下的引用，防止内存泄漏。
     *
     * 幂等：多次重复调用安全（clear 操作对空集合是 no-op）。
     *
     * - [playStateListeners] / [onPlayModeChanged] / [onMusicChanged] 是列表/可空引用，直接清空；
     * - [currentMusic] 置 null；
     * - 同时 [stop] 掉 RTC 混音；
     * - 并把 [mixingObserver] 从 [RtcManager] 里移除。
     */
    fun release() {
        // stop runs first so listeners still get the final false before they are cleared.
        stop()
        RtcManager.removeObserver(mixingObserver)
        playStateListeners.clear()
        onPlayModeChanged = null
        onMusicChanged = null
        currentMusic = null
    }
}
