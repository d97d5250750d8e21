/*
 * Adapts RoomActivity.openPlayWeb into a plain (PlaylistItem) -> Unit callback that can be passed
 * where a function is expected.
 */
package com.fendavia.room.activity

import com.fendavia.room.model.PlaylistItem

/**
 * 玩法列表点击"打开 WEB"的中转：直接委托给 activity.openPlayWeb。
 */
private class PlaylistOpener(private val activity: RoomActivity) : (PlaylistItem) -> Unit {
    override fun invoke(p1: PlaylistItem) = activity.openPlayWeb(p1)
}
