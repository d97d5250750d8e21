/*
 * Quick-message list rows: either a message group, or an add entry holding current and maximum
 * counts.
 */
package com.fendavia.message.adapter

import com.fendavia.message.data.model.response.QuickMessageResp

sealed interface QuickListRow {
    data class Group(val message: QuickMessageResp) : QuickListRow
    data class Add(val count: Int, val maxCount: Int) : QuickListRow
}
