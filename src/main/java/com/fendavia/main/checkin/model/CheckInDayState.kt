/*
 * Three display states for a check-in day: signed, today, future.
 */
package com.fendavia.main.checkin.model

enum class CheckInDayState {
    SIGNED,
    TODAY,
    FUTURE,
}
