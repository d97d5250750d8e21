/*
 * Bundles a message id, a preview string and a timestamp as one immutable value.
 */
package com.fendavia.message.model

data class OfficialMessageSummary(
    val messageId: Long,
    val preview: String,
    val timestampSeconds: Long
)
