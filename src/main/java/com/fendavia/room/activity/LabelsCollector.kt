/*
 * Updates the room-type selection on each label emission, reading labels through the activity.
 */
package com.fendavia.room.activity

import com.fendavia.room.data.model.response.LabelResponse
import kotlinx.coroutines.flow.FlowCollector

internal class LabelsCollector(private val activity: RoomSettingsActivity) : FlowCollector<List<LabelResponse>> {
    override suspend fun emit(labels: List<LabelResponse>) {
        if (activity.editingRoomId > 0) {
            // edit 모드 — 재적용
            activity.tryApplyTypeEcho()
        } else if (!activity.typeDefaultApplied) {
            // create 모드 — 라벨 첫 도착 시 default 적용
            val visible = activity.visibleTypeLabels()
            if (visible.isNotEmpty()) {
                // Set only for a non-empty list, so an empty emission leaves create mode retrying
                // next time.
                activity.typeDefaultApplied = true
                // coerceIn clamps the index, e.g. 5 with three visible labels picks visible[2].
                activity.applyTypeSelection(visible[activity.selectedRoomTypeIndex.coerceIn(visible.indices)])
            }
        }
    }
}
