/*
 * Lucky bag claim conditions, each tied to a string resource for its label.
 */
package com.fendavia.room.model

import com.fendavia.core.R

/** 福袋领取前置条件。 */
enum class RoomLuckyBagCondition(val labelRes: Int) {
    ALL(R.string.room_lucky_bag_condition_all),
    FOLLOW_HOST(R.string.room_lucky_bag_condition_follow_host),
}
