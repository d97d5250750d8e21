/*
 * Implements the room module's service for other modules; the router's ServiceProvider annotation
 * registers it so callers look it up as IRoomService. Most methods forward to room singletons such
 * as CurrentRoomManager, RoomBgPreloader and RoomLauncher. exitCurrentRoom tears down room state
 * in a fixed order. The private-chat entry reuses the room gift dialog and maps its send result
 * into the caller's message type.
 */
package com.fendavia.room.service

import android.content.Context

import com.fendavia.core.R
import com.fendavia.data.upload.CosConfig
import com.fendavia.room.activity.RoomLauncher
import com.fendavia.room.data.model.response.GiftGiveResponse
import com.fendavia.room.dialog.GiftDialog
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.GiftReceiver
import com.fendavia.room.model.GiftSendRequest
import com.fendavia.room.utils.RoomBgPreloader
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IMessageService
import com.fendavia.router.service.IRoomService
import com.fendavia.rtc.RtcManager
import com.therouter.inject.ServiceProvider

/**
 * 房间模块对外暴露的服务：当前房间信息、退房、背景预加载、进房与私聊礼物面板。
 */
@ServiceProvider(returnType = IRoomService::class)
class RoomServiceImpl : IRoomService {

    override fun currentRoomId(): Long = CurrentRoomManager.roomId

    /**
     * CosConfig turns the stored cover path into a full URL.
     */
    override fun currentRoomAvatar(): String =
        CosConfig.absoluteUrl(CurrentRoomManager.roomCover).orEmpty()

    override fun exitCurrentRoom(context: Context) {
        // The id is captured before clear() runs at the end, because quitRoomGroup still needs it;
        // an id of zero means no room is current, so the call does nothing.
        val leavingRoomId = CurrentRoomManager.roomId
        if (leavingRoomId == 0L) return
        // The foreground notification and RTC are released first. The message group is quit next,
        // which is skipped when no IMessageService is registered. The room state is cleared last.
        RoomForegroundService.stop(context)
        RtcManager.release()
        RouterManager.getService(IMessageService::class.java)
            ?.quitRoomGroup(leavingRoomId)
        CurrentRoomManager.clear()
    }

    override fun preloadRoomBg(context: Context, roomId: Long) {
        RoomBgPreloader.start(context, roomId)
    }

    override fun openRoom(context: Context, roomId: Long) {
        RoomLauncher.open(context, roomId)
    }

    override fun showPrivateChatGiftDialog(
        context: Context,
        receiverId: Long,
        receiverName: String,
        receiverAvatar: String,
        onSend: (IRoomService.PrivateChatGiftMessage) -> Unit,
        onCoinsClick: () -> Unit,
    ) {
        // 复用房间送礼弹窗，收礼对象固定为私聊对象
        val receiver = GiftReceiver(
            userId = receiverId,
            avatar = receiverAvatar,
            nickname = receiverName,
        )
        // The private-chat partner is passed as lockReceiver with an empty charm list, so the
        // dialog targets only that user.
        GiftDialog(
            context = context,
            backpackTitle = context.getString(R.string.room_gift_tab_backpack),
            receivers = emptyList(),
            chatPeer = receiver,
            onSent = { req, res, _ ->
                val msg = res.giftGiveMessage
                onSend(
                    IRoomService.PrivateChatGiftMessage(
                        businessId = msg?.businessId,
                        serverType = msg?.type,
                        title = msg?.title,
                        content = msg?.content,
                        giftId = req.gift.giftId,
                        giftName = req.gift.name,
                        giftImageUrl = req.gift.iconUrl,
                        giftCount = msg?.giftCount ?: req.amount,
                        receiverName = req.receivers.firstOrNull()?.nickname,
                    )
                )
            },
            onCoinsClick = onCoinsClick,
        ).show()
    }
}
