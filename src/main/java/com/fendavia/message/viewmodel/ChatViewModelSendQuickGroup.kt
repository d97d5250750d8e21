/*
 * Sends a quick-message group chip: all items are prepared concurrently on the IO dispatcher, then
 * sent one by one in index order, images and text through separate send calls.
 */
package com.fendavia.message.viewmodel

import android.os.SystemClock
import com.fendavia.core.utils.LogUtils
import com.fendavia.message.model.QuickChip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay

/** 并行 prepare 各条内容后按原顺序逐条发送，每条之间间隔 100ms。 */
internal suspend fun ChatViewModel.sendQuickGroup(
    scope: CoroutineScope,
    chip: QuickChip.Group,
    targetUserId: String,
) {
    val started = SystemClock.elapsedRealtime()
    val prepared = chip.sendItems.mapIndexed { index, item ->
        scope.async(Dispatchers.IO) { prepareQuickItem(item, index) }
    }.awaitAll().sortedBy { it.first }
    prepared.forEachIndexed { index, (_, item, requestText) ->
        if (targetUserId != peerUserId || _messagingBlocked.value) return
        if (requestText.isNullOrBlank()) {
            // A blank prepared text reports a failure for that item only, and the loop goes on.
            _sendFailed.tryEmit(Unit)
        } else if (item.type == 1) {
            // type 1：图片
            fireSendImageContent(requestText, item.imageWidth, item.imageHeight, targetUserId)
        } else {
            fireSendText(requestText, targetUserId)
        }
        // There is no pause after the last item, so three items wait 200ms in total.
        if (index < prepared.lastIndex) delay(100L)
    }
    LogUtils.i(
        "快捷消息全部已启动 total=${prepared.size} launchCostMs=${SystemClock.elapsedRealtime() - started}",
        "TencentIM",
    )
}
