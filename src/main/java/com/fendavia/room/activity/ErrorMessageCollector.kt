/*
 * Shows each emitted string as-is in a toast on the settings activity, without filtering.
 */
package com.fendavia.room.activity

import com.fendavia.core.ext.toast
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorMessageCollector(private val activity: RoomSettingsActivity) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        activity.toast(value)
    }
}
