/*
 * Waits enterAnimDuration, then calls revealPanel, so the panel shows once the enter animation
 * ends.
 */
package com.fendavia.room.dialog

import kotlinx.coroutines.delay

/** 延迟一个入场动画时长后显示面板，未在包外调用，保持 internal。 */
internal suspend fun GiftDialog.revealPanelAfterDelay() {
    delay(enterAnimDuration)
    revealPanel()
}
