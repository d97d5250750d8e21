/*
 * Row kinds for a playlist: a header, a group of large plays, or a single play.
 */
package com.fendavia.room.model

sealed interface PlaylistRow {
    data class Header(val title: String) : PlaylistRow
    data class LargePlays(val plays: List<PlaylistItem>) : PlaylistRow
    data class Play(val play: PlaylistItem) : PlaylistRow
}
