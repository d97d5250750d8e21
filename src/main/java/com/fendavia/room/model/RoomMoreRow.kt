/*
 * Panel rows are either section headers or entries with a mutable switch state.
 */
package com.fendavia.room.model

sealed interface RoomMoreRow {
    data class Header(val section: RoomMoreSection) : RoomMoreRow

    data class Entry(
        val entry: RoomMoreEntry,
        var switchOn: Boolean = false
    ) : RoomMoreRow
}
