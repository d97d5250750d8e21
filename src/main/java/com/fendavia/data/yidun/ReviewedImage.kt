/*
 * An image URL with the record id from its check submission.
 */
package com.fendavia.data.yidun

data class ReviewedImage(
    val url: String,
    val recordId: Long
)
