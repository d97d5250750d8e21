package com.fendavia.room.activity

import com.fendavia.room.model.RoomConnectStage

import kotlinx.coroutines.flow.FlowCollector

/** Renders the connect retry dialog for each connect stage. */
internal class ConnectRetryStageCollector(private val activity: RoomActivity) : FlowCollector<RoomConnectStage?> {
    /**
     * No filtering here: every emitted stage re-renders the dialog.
     */
    override suspend fun emit(value: RoomConnectStage?) {
        activity.renderConnectRetryDialog(value)
    }
}
