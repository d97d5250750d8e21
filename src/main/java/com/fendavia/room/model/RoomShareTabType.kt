/*
 * Enumerates the four user groupings offered as tabs when sharing a room.
 */
package com.fendavia.room.model

enum class RoomShareTabType {
    RECENT,
    FRIENDS,
    FOLLOWING,
    FOLLOWERS
}
