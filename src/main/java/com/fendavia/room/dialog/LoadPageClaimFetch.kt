package com.fendavia.room.dialog

import com.fendavia.room.data.cache.GiftPanelCache
import com.fendavia.room.model.GiftTab

/** 声明拉取某分类的资格。未在包外调用，保持 internal。 */
internal suspend fun claimFetchFor(tab: GiftTab): Boolean = GiftPanelCache.claimFetch(tab.labelId)
