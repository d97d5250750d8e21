package com.fendavia.room.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import com.fendavia.room.model.BeanRoomMsgGift
import com.fendavia.ui.utils.GlideUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun RoomMsgAdapter.GiftViewHolder.loadGiftIcon(
    scope: CoroutineScope,
    adapter: RoomMsgAdapter,
    context: Context,
    msg: BeanRoomMsgGift,
    url: String,
    size: Int,
) {
    scope.launch {
        val bmp = GlideUtils.fetchBitmap(context, url, size, size) ?: return@launch
        // The cache is filled before the bound check, so even a load for a row that has since
        // scrolled away is reused by the next bind of this url.
        adapter.putGiftIconCache(url, bmp)
        // Only the row's currently-bound message may write to this holder's fields, a recycled
        // holder could be bound to a different gift while this load was in flight.
        if (boundMsg !== msg) return@launch
        val icon = BitmapDrawable(context.resources, bmp)
        giftDrawable = icon
        // If a span is already in place, only its drawable is swapped. Without one, applyContent
        // runs again with the loaded drawable.
        giftIconSpan?.let { adapter.swapInlineIcon(binding.tvMsgContent, it, icon) } ?: applyContent(context, msg)
    }
}
