/*
 * Maps each server status code (0, 1, 2) to the label, icon, pill background and text color that
 * an event card shows for it.
 */
package com.fendavia.main.event.model

import com.fendavia.core.R

enum class EventStatus(
    val apiValue: Int,
    val labelRes: Int,
    val iconRes: Int,
    val pillBgRes: Int,
    val textColorRes: Int,
) {
    /**
     * apiValue must stay unique across entries, since fromValue returns the first match.
     */
    UPCOMING(
        apiValue = 0,
        labelRes = R.string.event_center_upcoming,
        iconRes = com.fendavia.chat.R.drawable.ic_event_status_upcoming,
        pillBgRes = com.fendavia.chat.R.drawable.bg_event_pill_upcoming,
        textColorRes = com.fendavia.chat.R.color.color_FFA70F,
    ),
    ONGOING(
        apiValue = 1,
        labelRes = R.string.event_center_ongoing,
        iconRes = com.fendavia.chat.R.drawable.ic_event_status_ongoing,
        pillBgRes = com.fendavia.chat.R.drawable.bg_event_pill_ongoing,
        textColorRes = com.fendavia.chat.R.color.color_7C3CFF,
    ),
    ENDED(
        apiValue = 2,
        labelRes = R.string.event_center_ended,
        iconRes = com.fendavia.chat.R.drawable.ic_event_status_ended,
        pillBgRes = com.fendavia.chat.R.drawable.bg_event_pill_ended,
        textColorRes = com.fendavia.chat.R.color.color_666666,
    );

    companion object {
        /** Tab 展示顺序：进行中 → 未开始 → 已结束 */
        val TAB_ORDER = listOf(ONGOING, UPCOMING, ENDED)

        /**
         * Searches the entries in order, and an unknown code or null returns null; for example,
         * fromValue(1) is ONGOING and fromValue(3) is null.
         */
        fun fromValue(value: Int?): EventStatus? = entries.find { it.apiValue == value }
    }
}
