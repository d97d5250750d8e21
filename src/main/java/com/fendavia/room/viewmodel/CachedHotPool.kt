/*
 * Returns the play-panel hot-pool list currently held by PlayPanelCache, possibly null.
 */
package com.fendavia.room.viewmodel

import com.fendavia.room.data.cache.PlayPanelCache
import com.fendavia.room.data.model.response.PlayConfigResponse

internal fun RoomViewModel.cachedHotPool(): List<PlayConfigResponse>? = PlayPanelCache.hotPool()
