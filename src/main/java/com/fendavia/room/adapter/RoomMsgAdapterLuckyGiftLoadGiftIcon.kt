package com.fendavia.room.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import com.fendavia.room.model.BeanRoomMsgLuckyGift
import com.fendavia.ui.utils.GlideUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun RoomMsgAdapter.LuckyGiftViewHolder.loadGiftIcon(
    scope: CoroutineScope,
    adapter: RoomMsgAdapter,
    context: Context,
    msg: BeanRoomMsgLuckyGift,
    url: String,
    size: Int,
) {
    scope.launch {
        val bmp = GlideUtils.fetchBitmap(context, url, size, size) ?: return@launch
        // Caching happens before the staleness check, so a load whose row was rebound still serves
        // later binds of the same url.
        adapter.putGiftIconCache(url, bmp)
        // A recycled holder may be rebound to a different lucky-gift row while this load was in
        // flight; without this guard the stale icon lands on whatever row the holder scrolled to.
        if (boundMsg !== msg) return@launch
        val icon = BitmapDrawable(context.resources, bmp)
        giftDrawable = icon
        // An existing inline span just has its drawable replaced. Otherwise applyContent renders
        // the message again using giftDrawable.
        giftIconSpan?.let { adapter.swapInlineIcon(binding.tvMsgContent, it, icon) } ?: applyContent(context, msg)
    }
}
