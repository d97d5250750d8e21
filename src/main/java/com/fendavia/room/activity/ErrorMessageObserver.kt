/*
 * Shows each view model error message as a toast on the room screen; the settings screen's
 * messages go to an ErrorMessageCollector instead.
 */
package com.fendavia.room.activity

import com.fendavia.core.ext.toast

/**
 * 错误消息监听，以 Toast 形式展示。
 */
internal suspend fun RoomActivity.observeErrorMessages(): Nothing {
    // The function returns Nothing because this collect never completes, so it suspends until its
    // coroutine is cancelled.
    viewModel.errorMessage.collect { message ->
        toast(message)
    }
}

internal class ErrorMessageObserver(private val activity: RoomSettingsActivity) {
    suspend fun observe() {
        activity.viewModel.errorMessage.collect(ErrorMessageCollector(activity))
    }
}
