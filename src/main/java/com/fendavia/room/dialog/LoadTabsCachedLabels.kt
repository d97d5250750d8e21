package com.fendavia.room.dialog

import com.fendavia.room.data.cache.GiftPanelCache

/** 读取缓存的标签。未在包外调用，保持 internal。 */
internal suspend fun cachedTabs() = GiftPanelCache.labels()
