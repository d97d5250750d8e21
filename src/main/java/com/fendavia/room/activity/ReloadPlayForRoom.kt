/*
 * Reloads the floating mini web view with a room-specific URL after a room switch, returning early
 * at the first guard that fails.
 */
package com.fendavia.room.activity

import com.fendavia.core.utils.LogUtils
import com.fendavia.core.webview.MiniWebViewFloatingManager
import com.fendavia.core.webview.PlayProtocol
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.mapper.PlayEntryUrlResolver

/**
 * 换房后重载该房间对应的玩法小窗：仅当仍在该房间、小窗入口未变且小窗尚未绑定该房间时才重载。
 */
internal suspend fun RoomActivity.reloadPlayForRoom(entryUrl: String, roomId: Long, protocol: PlayProtocol) {
    // A null resolution means there is no URL for this room, so nothing reloads.
    val targetUrl = PlayEntryUrlResolver.forRoom(entryUrl, roomId, protocol) ?: return
    if (roomId != CurrentRoomManager.roomId) return
    if (MiniWebViewFloatingManager.entryUrl != entryUrl) return
    // An equal entryRoomId means the window already shows this room, so reloading would repeat
    // work.
    if (MiniWebViewFloatingManager.entryRoomId == roomId) return
    LogUtils.d("换房重载玩法 roomId=$roomId", "引导-游戏")
    MiniWebViewFloatingManager.reload(targetUrl, roomId)
}
