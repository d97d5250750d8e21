/*
 * Returns canShowFollowGuide bound to this activity as a Boolean-returning callback.
 */
package com.fendavia.room.activity

internal fun RoomActivity.followGuideCanShow(): () -> Boolean = ::canShowFollowGuide
