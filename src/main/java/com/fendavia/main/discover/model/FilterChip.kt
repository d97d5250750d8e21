/*
 * Immutable description of one filter option tagged with its FilterType; its flags default to
 * false and its icon fields to null or empty.
 */
package com.fendavia.main.discover.model

data class FilterChip(
    val id: String,
    val label: String,
    val filterType: FilterType,
    val showFireIcon: Boolean = false,
    val showFlag: Boolean = false,
    val flagColor: Int? = null,
    val iconUrl: String? = null,
    val flagIconUrls: List<String?> = emptyList(),
    val isHotRegion: Boolean = false,
    val isAllRegion: Boolean = false,
    val isHistory: Boolean = false
)
