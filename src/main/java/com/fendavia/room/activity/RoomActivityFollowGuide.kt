package com.fendavia.room.activity

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.room.controller.RoomFollowGuideController
import com.fendavia.room.manager.CurrentRoomManager
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/*
 * The follow-the-owner guide of the room page: a visitor who does not follow the owner is
 * pointed at the follow button after a stay, a message or a seat, and can follow from the guide.
 */

/** Starts the guide for the room just entered; a second call while it runs does nothing. */
internal fun RoomActivity.startFollowGuide() {
    val controller = followGuideController ?: RoomFollowGuideController(
        scope = lifecycleScope,
        displayQueue = guideDisplayQueue,
        // The window's content frame, so the guide covers the whole page.
        host = findViewById<ViewGroup>(android.R.id.content),
        target = binding.ivFollow,
        state = CurrentRoomManager.followGuideState,
        userId = MmkvAccountStore.userId,
        canShow = followGuideCanShow(),
        onFollow = { followRoomOwner() },
    ).also { followGuideController = it }
    controller.start()
}

/** Follows the room's owner (the follow button and the guide both land here). */
internal fun RoomActivity.followRoomOwner() {
    viewModel.updateFollow(CurrentRoomManager.hostUserId, true)
}

/** Hands the guide what the user does in the room, and closes it once the owner is followed. */
internal suspend fun RoomActivity.observeFollowGuide() = coroutineScope {
    launch { viewModel.roomTextSent.collect { followGuideController?.onMessageSent() } }
    launch { viewModel.micSeatTaken.collect { followGuideController?.onMicReady() } }
    launch {
        viewModel.followChanged.collect { followed ->
            if (!followed) return@collect
            followGuideController?.onFollowed()
            binding.ivFollow.visibility = View.GONE
        }
    }
}
