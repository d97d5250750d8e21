/*
 * Toggles the coin transfer button and the send-coins panel together from each emitted flag; GONE
 * hides them without reserving layout space.
 */
package com.fendavia.message.fragment

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

//显示/隐藏转金币按钮和发金币面板
internal class ShowCoinTransferCollector(private val fragment: ChatFragment) : FlowCollector<Boolean> {

    override suspend fun emit(show: Boolean) {
        fragment.binding.ivTransfer.visibility = if (show) View.VISIBLE else View.GONE
        
        fragment.binding.layoutSendCoins.visibility = if (show) View.VISIBLE else View.GONE
    }
}
