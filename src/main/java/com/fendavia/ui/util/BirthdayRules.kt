/*
 * Checks, formats and parses birth dates for the 18+ age rule, measured against the device's
 * current calendar date. Dates move as year, 1-based month and day. Parsing accepts both the
 * spaced display form and the compact API form. It rejects years before 1900 or after the current
 * year, months outside 1..12, and days the month does not have.
 */
package com.fendavia.ui.util

import java.util.Calendar
import java.util.Locale

object BirthdayRules {
    const val MIN_AGE = 18

    private const val MIN_YEAR = 1900

    data class DateParts(val year: Int, val month: Int, val day: Int)

    /**
     * Calendar months are 0-based, so 1 is added to give months 1..12.
     */
    fun today(): DateParts {
        val cal = Calendar.getInstance()
        return DateParts(
            year = cal.get(Calendar.YEAR),
            month = cal.get(Calendar.MONTH) + 1,
            day = cal.get(Calendar.DAY_OF_MONTH)
        )
    }

    fun minYear(): Int = MIN_YEAR

    /** 默认展示为 18 周岁那年的同月同日。 */
    fun defaultPickerDate(): DateParts {
        val cal = Calendar.getInstance()
        cal.add(Calendar.YEAR, -MIN_AGE)
        return DateParts(
            year = cal.get(Calendar.YEAR),
            month = cal.get(Calendar.MONTH) + 1,
            day = cal.get(Calendar.DAY_OF_MONTH)
        )
    }

    /**
     * The month is 1-based. The day is set to 1 before reading the maximum, so a current day such
     * as 31 cannot push the month forward.
     */
    fun daysInMonth(year: Int, month: Int): Int {
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month - 1)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    fun isAtLeast18(year: Int, month: Int, day: Int): Boolean {
        return ageYears(year, month, day) >= MIN_AGE
    }

    /**
     * Counts whole years: the birth year is subtracted from this year, then 1 is taken off if the
     * birthday is still ahead. With today at month 5 day 10, a birthday at month 5 day 11 loses
     * one year.
     */
    fun ageYears(year: Int, month: Int, day: Int): Int {
        val today = today()
        var age = today.year - year
        if (month > today.month || (month == today.month && day > today.day)) {
            age--
        }
        return age
    }

    /**
     * Zero-pads the year to four digits and the month and day to two, with spaces around each
     * hyphen.
     */
    fun formatDisplay(year: Int, month: Int, day: Int): String =
        String.format(Locale.US, "%04d - %02d - %02d", year, month, day)

    fun formatApi(year: Int, month: Int, day: Int): String =
        String.format(Locale.US, "%04d-%02d-%02d", year, month, day)

    /**
     * Stripping spaces turns the display form into the API form, so a single split handles both.
     */
    fun parseDisplayOrApi(text: String?): DateParts? {
        if (text.isNullOrBlank()) return null
        val normalized = text.replace(" ", "")
        val parts = normalized.split("-")
        if (parts.size != 3) return null
        val y = parts[0].toIntOrNull() ?: return null
        val m = parts[1].toIntOrNull() ?: return null
        val d = parts[2].toIntOrNull() ?: return null
        // A date later in the current year still passes this check.
        if (y !in MIN_YEAR..today().year || m !in 1..12) return null
        if (d !in 1..daysInMonth(y, m)) return null
        return DateParts(y, m, d)
    }
}
