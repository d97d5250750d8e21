/*
 * Starts three coroutines in the given scope that run side by side. Each collects one view model
 * stream and passes what it gets to the activity.
 */
package com.fendavia.message.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.observeQuickMessageData(activity: QuickMessageEditActivity) {
    launch {
        activity.viewModel.errorMessage.collect { message ->
            activity.errorMessageCollector(message)
        }
    }
    launch {
        activity.viewModel.imageApproved.collect { approved ->
            activity.onImageApproved(approved)
        }
    }
    launch {
        activity.viewModel.saveSuccess.collect {
            // Every emission on the save stream closes the screen, whatever value it carries.
            activity.finish()
        }
    }
}
