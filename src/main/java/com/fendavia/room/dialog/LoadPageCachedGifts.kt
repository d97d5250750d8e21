package com.fendavia.room.dialog

import com.fendavia.room.data.cache.GiftPanelCache
import com.fendavia.room.model.GiftTab

/** 读取某分类的缓存礼物。未在包外调用，保持 internal。 */
internal suspend fun cachedGiftsFor(tab: GiftTab) = GiftPanelCache.gifts(tab.labelId)
