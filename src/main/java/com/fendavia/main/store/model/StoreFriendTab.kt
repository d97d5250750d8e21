/*
 * Friend-list tabs, each with a title string resource; RECENT has a store string, and the other
 * three reuse mine strings.
 */
package com.fendavia.main.store.model

import androidx.annotation.StringRes
import com.fendavia.core.R

enum class StoreFriendTab(@StringRes val titleRes: Int) {
    RECENT(R.string.store_friends_recent),
    FRIENDS(R.string.mine_friends),
    FOLLOWING(R.string.mine_following),
    FOLLOWERS(R.string.mine_followers)
}
