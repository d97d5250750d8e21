package com.fendavia.room.activity

import androidx.lifecycle.lifecycleScope
import com.fendavia.core.anim.EnumAnimationType
import com.fendavia.data.upload.CosConfig
import com.fendavia.room.data.model.response.ChatRoomThemeResponse
import com.fendavia.room.utils.RoomBgPreloader
import kotlinx.coroutines.launch

private suspend fun RoomActivity.applyRoomBgFirstFrame(roomId: Long) {
    // No cached bitmap for this room leaves the background unchanged.
    RoomBgPreloader.decodeCached(roomId)?.let { bitmap -> showRoomBgBitmap(bitmap) }
}

/**
 * The room owner's worn theme (the detail's theme, whose animation is the background) behind the
 * page: an MP4 theme plays in viewRoomBgVideo; otherwise ivRoomBg first shows what
 * [RoomBgPreloader] decoded before the page opened, then the theme's image, from this room's
 * cached copy or fetched and cached when its address is new.
 */
internal fun RoomActivity.showRoomTheme(theme: ChatRoomThemeResponse?) {
    val url = CosConfig.absoluteUrl(theme?.animation)?.takeIf { it.isNotBlank() }
    if (url != null && EnumAnimationType.fromUrl(url) == EnumAnimationType.MP4) {
        binding.viewRoomBgVideo.bind(url, "", repeat = true, autoplay = true, fill = true)
        return
    }
    RoomBgPreloader.takePreloadedBitmap()?.let { showRoomBgBitmap(it) }
    url ?: return
    lifecycleScope.launch {
        if (RoomBgPreloader.isCachedFor(roomId, url)) {
            applyRoomBgFirstFrame(roomId)
        } else {
            RoomBgPreloader.cache(this@showRoomTheme, roomId, url)?.let { showRoomBgBitmap(it) }
        }
    }
}
