package com.fendavia.message.model

/**
 * Group keeps display data (images, preview) apart from the items actually sent.
 */
sealed interface QuickChip {
    data class Group(
        val id: Long?,
        val imageUrls: List<String>,
        val previewText: String?,
        val sendItems: List<SendItem>
    ) : QuickChip

    data object Add : QuickChip

    data class SendItem(
        val type: Int,
        val content: String,
        val imageWidth: Int = 0,
        val imageHeight: Int = 0
    ) {
        // Names the chat screen's sequential send reads: an image item's content is its URL.
        val fileType: Int get() = type
        val imageUrl: String get() = content
        val text: String get() = content
    }
}
