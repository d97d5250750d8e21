package com.fendavia.room.model

/** Rows of the room admin list. */
sealed interface RoomAdminRow {
    /**
     * Header carries no data, so data object keeps one shared instance.
     */
    data object Header : RoomAdminRow
    data class Admin(val user: RoomAdminUser) : RoomAdminRow
    data class Candidate(val user: RoomAdminUser) : RoomAdminRow
}
