/*
 * Shows a lucky-gift win as a PAG animation with audio, driven by pushed gift messages. add picks
 * an asset from the prize total and replaces any waiting entry in the queue. A main-thread pump
 * then hands each entry to play, pausing between entries. play loads new assets on IO and starts
 * them on the main thread, or reuses the loaded file when the same asset is still playing. A token
 * that each play and clearAll increments makes late load and finish callbacks ignore themselves,
 * so only the newest effect can change visibility or state.
 */
package com.fendavia.room.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.fendavia.core.anim.AnimationCallback
import com.fendavia.core.anim.PagAudioUtils
import com.fendavia.core.anim.PagUtils
import com.fendavia.core.ext.lifecycleScopeIO
import com.fendavia.core.ext.lifecycleScopeMain
import com.fendavia.core.ext.withContextMain
import com.fendavia.core.utils.LogUtils
import com.fendavia.room.model.RoomGiftPush
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.libpag.PAGFile
import org.libpag.PAGView

class MyPlayLuckyGiftView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    // ==================== 属性定义 ====================
    private var pagView: PAGView? = null
    /**
     * Holds at most one waiting effect, because add clears it before adding.
     */
    private val queue: LinkedBlockingQueue<Effect> = LinkedBlockingQueue()
    /**
     * The running pump loop; add and startPump check it so that only one loop drains the queue at
     * a time.
     */
    private var pumpJob: Job? = null
    private var isEffectPlaying = false
    /**
     * Generation counter: async work captures the value it was started with and does nothing once
     * the field has moved on.
     */
    private var playToken: Int = 0
    /**
     * Set with playingPagFile only when a newly loaded file starts; play compares it to decide
     * whether it can reuse that file.
     */
    private var playingAsset: String? = null
    private var playingPagFile: PAGFile? = null

    // ==================== 初始化方法 ====================
    init {
        this.visibility = GONE
    }

    // ==================== 核心播放逻辑 ====================
    private fun ensurePagView(): PAGView {
        // Creates the PAGView lazily on first use, sized to fill this layout, and keeps reusing
        // the same instance afterwards.
        var pag = pagView
        if (pag == null) {
            pag = PAGView(context, null)
            pag.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            addView(pag)
            pagView = pag
        }
        return pag
    }

    /**
     * 外部投喂：以「大礼物消息」驱动。
     * - 奖池单次中奖仍不足 [LUCKY_GIFT_BIG_THRESHOLD]：lucky_1；
     * - 奖池单次≥300：若为**周充值榜前三**（[RoomGiftPush.GiftMessage.isWeeklyRechargeTop3]）用 [LUCKY_GIFT_TOP_PLAYER_ASSET]（lucky_3），普通大奖用 [LUCKY_GIFT_BIG_ASSET]（lucky_2）。
     */
    fun add(message: RoomGiftPush.GiftMessage?) {
        val effect = message ?: return
        val prize = effect.giftPrize ?: return
        // A missing or non-positive prizeAmount shows nothing. The asset choice and the text below
        // use totalPrize instead.
        if ((prize.prizeAmount ?: 0L) <= 0L) return
        val prizeTotal = prize.totalPrize ?: 0L
        // Example: a totalPrize of 300 with the weekly top-3 flag gives lucky_3, and 300 without
        // the flag gives lucky_2. A total of 299 gives lucky_1 whatever the flag is; a null total
        // counts as 0 and shows "0".
        val useBig = prizeTotal >= LUCKY_GIFT_BIG_THRESHOLD
        val top3Asset = effect.isWeeklyRechargeTop3 == true
        val asset = when {
            useBig && top3Asset -> LUCKY_GIFT_TOP_PLAYER_ASSET
            useBig -> LUCKY_GIFT_BIG_ASSET
            else -> LUCKY_GIFT_SMALL_ASSET
        }
        // Only the latest win waits to be shown; an unplayed earlier one is dropped.
        queue.clear()
        queue.add(Effect(asset, LUCKY_GIFT_TEXT_INDEX, prizeTotal.toString()))
        startPump()
    }

    fun clearAll() {
        pumpJob?.cancel()
        // 递增 token,使所有在飞的 PAG 异步加载回调失效 - 无论是否真有效果在跑
        playToken++
        queue.clear()
        // 无条件停止全部播放资源:pagView/音频/状态
        pagView?.let { PagUtils.clearViewPagUrl(it) }
        playingAsset = null
        playingPagFile = null
        isEffectPlaying = false
        PagAudioUtils.stopPlayAudio()
        visibility = GONE
    }

    private fun startPump() {
        // If a loop is already running, it picks up the new entry on its next poll.
        if (pumpJob?.isActive == true) return
        pumpJob = context.lifecycleScopeMain {
            while (true) {
                val next = queue.poll() ?: break
                visibility = VISIBLE
                play(next)
                // Waits 100 ms before the next poll; play returns at once, so it does not wait for
                // the animation.
                delay(COALESCE_WINDOW_MS)
            }
        }
    }

    private fun play(effect: Effect) {
        // Each play takes a new token, which invalidates the callbacks of the effect it replaces.
        val token = ++playToken

        // 同一个素材且正在播放：复用已加载的 PAGFile，只切文本+音频，避免重新加载
        val currentFile = playingPagFile
        // Reuses the file only while the same asset is still playing; it swaps the text and audio
        // and restarts without loading from assets again.
        if (isEffectPlaying && currentFile != null && pagView?.isPlaying == true && effect.asset == playingAsset) {
            context.lifecycleScopeMain {
                if (token != playToken) return@lifecycleScopeMain
                PagAudioUtils.stopPlayAudio()
                if (!effect.text.isNullOrEmpty()) {
                    PagUtils.replaceTextByIndex(currentFile, effect.textIndex, effect.text)
                }
                PagUtils.replayPagFile(
                    ensurePagView(), currentFile, PagUtils.COUNT_NOT_REPEAT, finishCallback(token), audioCacheKey(effect)
                )
            }
            return
        }

        // 新素材：IO 加载 → 主线程播放
        context.lifecycleScopeIO {
            val file = runCatching { PAGFile.Load(context.assets, effect.asset) }.getOrNull()
            if (file == null) {
                LogUtils.w("幸运礼物 PAG 素材加载失败：${effect.asset}")
                withContextMain {
                    // A failed load hides the view only if no newer play started and nothing else
                    // is waiting.
                    if (token == playToken) {
                        isEffectPlaying = false
                        if (queue.isEmpty()) visibility = GONE
                    }
                }
                return@lifecycleScopeIO
            }
            withContextMain {
                if (token != playToken) return@withContextMain
                PagAudioUtils.stopPlayAudio()
                if (!effect.text.isNullOrEmpty()) {
                    PagUtils.replaceTextByIndex(file, effect.textIndex, effect.text)
                }
                playingPagFile = file
                playingAsset = effect.asset
                isEffectPlaying = true
                PagUtils.playPagFile(ensurePagView(), file, PagUtils.COUNT_NOT_REPEAT, finishCallback(token), audioCacheKey(effect))
            }
        }
    }

    private fun finishCallback(token: Int): AnimationCallback = object : AnimationCallback {
        override fun onLoadCompleteInUI() = Unit
        override fun onFinishedInUI() = finish()
        override fun onFailureInUI() = finish()
        private fun finish() {
            // Callbacks from a replaced or cleared effect stop here, so they cannot hide the view
            // for a newer one.
            if (token != playToken) return
            isEffectPlaying = false
            if (queue.isEmpty()) visibility = GONE
        }
    }

    private fun audioCacheKey(effect: Effect): String {
        // 音频缓存键：素材路径 + 固定后缀 -1007
        return "${effect.asset}-1007"
    }

    private data class Effect(
        val asset: String,
        val textIndex: Int = LUCKY_GIFT_TEXT_INDEX,
        val text: String? = null
    )

    companion object {
        private const val LUCKY_GIFT_SMALL_ASSET = "lucky_gift/lucky_1.pag"
        private const val LUCKY_GIFT_BIG_ASSET = "lucky_gift/lucky_2.pag"
        /** 奖池单次中奖金币 ≥ 该值：周充值榜前三用 [LUCKY_GIFT_TOP_PLAYER_ASSET]，否则 [LUCKY_GIFT_BIG_ASSET] */
        private const val LUCKY_GIFT_BIG_THRESHOLD = 300L
        /** 周充值榜前三：与普通大奖分 lucky_3，文案仍用 totalPrize */
        private const val LUCKY_GIFT_TOP_PLAYER_ASSET = "lucky_gift/lucky_3.pag"
        private const val LUCKY_GIFT_TEXT_INDEX = 0
        private const val COALESCE_WINDOW_MS = 100L
    }
}
