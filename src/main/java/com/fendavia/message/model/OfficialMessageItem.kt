/*
 * Holds one official message for the detail screen, with its type, text, body blocks and optional
 * withdrawal data.
 */
package com.fendavia.message.model

/** 官方消息详情的一条 UI 模型。 */
data class OfficialMessageItem(
    val id: Long,
    val type: OfficialMessageType,
    val title: String,
    val content: String,
    val timestampSeconds: Long,
    val blocks: List<OfficialMessageBlock> = emptyList(),
    val showTimestamp: Boolean = true,
    val order: WithdrawalOrder? = null,
    val withdrawalReceiptOrderId: Long? = null,
    val titleRes: Int = 0,
) {
    /**
     * An id of 0 builds the key from type, timestamp, title, content and blocks, so two id-less
     * items with equal fields get the same key.
     */
    val stableId: String = if (id == 0L) "official_${type}_${timestampSeconds}_${title}_${content}_$blocks" else "official_$id"

}
