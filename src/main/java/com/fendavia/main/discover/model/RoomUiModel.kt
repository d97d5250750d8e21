/*
 * Holds one room's display values; id, name, hot score, viewer count and coin badge flag are
 * required, others default.
 */
package com.fendavia.main.discover.model

data class RoomUiModel(
    val id: String,
    val name: String,
    val hotScore: String,
    val viewerCount: Int,
    val showCoinBadge: Boolean,
    val coverUrl: String? = null,
    val tagImageUrl: String? = null,
    val playIconUrl: String? = null,
    val viewerAvatars: List<String> = emptyList(),
    val countryIconUrl: String? = null,
    val crownLevel: Int? = null,
    val isCoinSeller: Boolean = false,
    val isOfficial: Boolean = false,
)
