package com.fendavia.room.activity

import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.ext.onClick
import com.fendavia.room.dialog.RoomLuckyBagClaimDialog
import com.fendavia.room.model.RoomMsgBuilder

/**
 * The lucky-bag entrance: shows the room's active bags as the view model publishes them, and a
 * tap opens the claim dialog over those bags; a claim adds the claimed line to the message list.
 */
internal suspend fun RoomActivity.observeLuckyBagEntrance() {
    binding.viewLuckyBagEntrance.onClick {
        val packets = viewModel.activeRedPackets.value
        if (packets.isEmpty()) return@onClick
        RoomLuckyBagClaimDialog(
            context = this,
            packets = packets,
            onChanged = { viewModel.refreshActiveRedPackets() },
            onClaimed = { sender, coins ->
                appendMsg(
                    RoomMsgBuilder.luckyBagClaimed(
                        context = this,
                        claimer = MmkvAccountStore.nicknameFlow.value.orEmpty(),
                        claimerIsFemale = com.fendavia.core.model.Gender.isFemale(MmkvAccountStore.getGender()),
                        coins = coins,
                        sender = sender,
                    )
                )
            },
        ).showSafely()
    }
    viewModel.redPacketEntrance.collect { binding.viewLuckyBagEntrance.bind(it.packet, it.pendingCount, it.slideIn) }
}
