/*
 * Dispatches a banner click by its jump type to the web view or room service looked up through the
 * router, and does nothing when the data the action needs is missing.
 */
package com.fendavia.data.banner

import android.content.Context
import com.fendavia.core.ext.toast
import com.fendavia.core.h5.H5Config
import com.fendavia.data.R
import com.fendavia.router.manager.RouterManager
import com.fendavia.router.service.IRoomService
import com.fendavia.router.service.IWebViewService

/**
 * Maps a clicked [BannerItem]'s `jumpType` (see [BannerJumpType]) to an action,
 * so each consumer just forwards "the user clicked this banner".
 */
object BannerClickHandler {
    fun handle(context: Context, item: BannerItem) {
        when (item.jumpType) {
            // 0 is what the repository mapping gives a missing type, so it is treated like NONE
            // instead of reaching the upgrade toast.
            0, BannerJumpType.NONE -> Unit
            BannerJumpType.URL -> {
                val contentUrl = item.contentUrl ?: return
                if (contentUrl.isBlank()) return
                // Values starting with "http", including "https", are used as they are; other
                // values go through H5Config.
                val url = if (contentUrl.startsWith("http")) {
                    contentUrl
                } else {
                    H5Config.url(contentUrl)
                }
                // If getService returns null, the click is ignored.
                RouterManager.getService(IWebViewService::class.java)?.openWebView(context, url, item.title)
            }
            BannerJumpType.RECOMMENDED_CHAT_ROOM -> {
                val roomId = item.roomId ?: return
                if (roomId <= 0L) return
                RouterManager.getService(IRoomService::class.java)?.openRoom(context, roomId)
            }
            else -> context.toast(R.string.banner_jump_need_upgrade)
        }
    }
}
