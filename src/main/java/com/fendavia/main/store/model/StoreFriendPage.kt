/*
 * One loaded page of friends, plus whether more pages remain.
 */
package com.fendavia.main.store.model

data class StoreFriendPage(
    val users: List<StoreFriendUi>,
    val hasMore: Boolean
)
