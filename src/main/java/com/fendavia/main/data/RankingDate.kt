/*
 * Gives the Monday of the week holding a timestamp as a yyyy-MM-dd string, in the device's default
 * time zone, with US-locale digits.
 */
package com.fendavia.main.data

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object RankingDate {
    private const val DAYS_IN_WEEK = 7

    private val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    fun weekStart(timestampMillis: Long = System.currentTimeMillis()): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestampMillis
        // Calendar numbers Sunday 1 and Monday 2, so Sunday gives (1+7-2)%7=6 days back and Monday
        // gives 0.
        val daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + DAYS_IN_WEEK - Calendar.MONDAY) %
            DAYS_IN_WEEK
        calendar.add(Calendar.DAY_OF_YEAR, -daysFromMonday)
        return format.format(Date(calendar.timeInMillis))
    }
}
