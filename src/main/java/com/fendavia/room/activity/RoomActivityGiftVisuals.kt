package com.fendavia.room.activity

import android.graphics.Point
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.fendavia.core.R as CoreR
import com.fendavia.room.manager.CurrentRoomManager
import com.fendavia.room.model.GiftCombo
import com.fendavia.room.model.RoomGiftPush

/**
 * The gift push's overlays: the gift flying from the sender's seat to each receiver's seat, a
 * lucky gift's win, and the combo card of a combo gift.
 */
internal fun RoomActivity.showGiftOverlays(push: RoomGiftPush, message: RoomGiftPush.GiftMessage) {
    val gift = message.gift
    val sender = message.userInfo
    val flying = binding.viewGiftFlying
    val centre = centreOnScreen(flying)
    // One's own combo send starts at the panel's combo button; a sender off the seats starts
    // mid-screen.
    val start = (if (sender?.id == myUserId) giftDialog?.comboPoint() else null)
        ?: sender?.id?.let { seatPoint(it) }
        ?: centre
    val ends = message.anchorInfos.orEmpty().mapNotNull { it.id?.let { id -> seatPoint(id) } }
    flying.addItem(lifecycleScope, gift?.image ?: gift?.icon, start, centre, ends)
    binding.viewLuckyGift.add(message)
    val comboId = push.comboId
    if (gift?.isCombo == true && comboId != null) {
        val names = message.anchorInfos.orEmpty().mapNotNull { it.nickname }.joinToString(", ")
        binding.viewGiftCombo.add(
            GiftCombo(
                comboId = comboId.toString(),
                count = push.comboCount ?: message.giftCount ?: 1,
                senderNickname = sender?.nickname,
                senderAvatar = sender?.avatar,
                receiverText = "${getString(CoreR.string.global_banner_to)} $names",
                giftIconUrl = gift.image ?: gift.icon,
                giftName = gift.giftName,
            )
        )
    }
}

/** The centre of [userId]'s seat avatar; the host off the seats is aimed at the owner's seat. */
private fun RoomActivity.seatPoint(userId: Long): Point? {
    val avatar = binding.rvMic.seatAvatarView(userId)
        ?: binding.rvMic.ownerSeatAvatarView()?.takeIf { userId == CurrentRoomManager.hostUserId }
    return avatar?.let { centreOnScreen(it) }
}

private fun centreOnScreen(view: View): Point {
    val loc = IntArray(2).also(view::getLocationOnScreen)
    return Point(loc[0] + view.width / 2, loc[1] + view.height / 2)
}
