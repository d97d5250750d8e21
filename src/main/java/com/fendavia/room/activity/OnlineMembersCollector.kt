/*
 * Receives paged online-member results and passes each non-null page to the activity's
 * renderOnlineMembers; null results are ignored.
 */
package com.fendavia.room.activity

import com.fendavia.network.model.PageResult
import com.fendavia.room.data.model.response.ChatRoomMemberResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * 接收在线成员列表数据并刷新 UI。
 */
internal class OnlineMembersCollector(
    private val activity: RoomActivity
) : FlowCollector<PageResult<ChatRoomMemberResponse>?> {

    override suspend fun emit(result: PageResult<ChatRoomMemberResponse>?) {
        result?.let { activity.renderOnlineMembers(it) }
    }
}
