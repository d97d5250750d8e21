package com.fendavia.room.activity

import com.fendavia.room.model.RoomAssetType

/**
 * Bound reference forwarding each asset type to openAssetPage on this activity.
 */
internal fun RoomActivity.openAssetPageAction(): (RoomAssetType) -> Unit = ::openAssetPage
