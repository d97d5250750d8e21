/*
 * Turns an epoch-second timestamp into conversation-list text: clock time for today, the localized
 * "yesterday" string, otherwise month/day, and empty text for non-positive input. The target and
 * the current moment are both Calendars in the default time zone, compared by year plus
 * day-of-year.
 */
package com.fendavia.message.util

import android.content.Context
import com.fendavia.core.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** 会话列表时间：当天 HH:mm、昨天、其他日期 MM/dd */
object ConversationTimeFormatter {

    fun format(context: Context, timestampSeconds: Long): String {
        if (timestampSeconds <= 0L) return ""
        val date = Date(timestampSeconds * 1000L)
        val target = Calendar.getInstance().apply { time = date }
        val now = Calendar.getInstance()
        return when {
            isSameDay(target, now) ->
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
            isYesterday(target, now) ->
                context.getString(R.string.message_time_yesterday)
            else ->
                SimpleDateFormat("MM/dd", Locale.getDefault()).format(date)
        }
    }

    private fun isSameDay(a: Calendar, b: Calendar): Boolean =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
            a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

    private fun isYesterday(target: Calendar, today: Calendar): Boolean {
        // Cloning leaves the caller's "now" unchanged. Calendar.add rolls across the year, so on
        // Jan 1 2024 this gives Dec 31 2023, and both year and day-of-year then match.
        val yesterday = (today.clone() as Calendar).apply {
            add(Calendar.DAY_OF_YEAR, -1)
        }
        return isSameDay(target, yesterday)
    }
}
