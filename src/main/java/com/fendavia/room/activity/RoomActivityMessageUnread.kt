package com.fendavia.room.activity

import android.view.View
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService

/**
 * Shows the red dot on the room's message entry while any IM conversation has unread messages;
 * the count comes from the message service, so it follows messages arriving in the room.
 */
internal suspend fun RoomActivity.observeMessageUnread() {
    val messageService = RouterManager.getService(IMessageService::class.java) ?: return
    messageService.unreadCount().collect { count ->
        binding.viewIMRedDot.visibility = if (count > 0L) View.VISIBLE else View.GONE
    }
}
