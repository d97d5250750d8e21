/*
 * Shared log tag and splash timings, in milliseconds.
 */
package com.fendavia.chat.activity

internal const val TAG = "Login"

internal const val SPLASH_DISPLAY_MS = 750L

internal const val SPLASH_FADE_OUT_MS = 200L
