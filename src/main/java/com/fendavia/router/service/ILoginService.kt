package com.fendavia.router.service

import android.content.Context
import android.content.Intent

/**
 * Get an instance through RouterManager.getService, which may return null. Use
 * refreshSessionResult when a network failure must be told apart from an auth failure.
 */
interface ILoginService {

    /** Enables or disables review mode. */
    fun setReviewMode(inReview: Boolean)

    /** Whether the user is logged in. */
    fun isLogin(): Boolean

    /** Logs the user out. */
    fun logout()

    /**
     * Refreshes the session.
     * Returns whether login is still valid.
     */
    suspend fun refreshSession(): Boolean

    /** Refreshes the session and reports the result. */
    suspend fun refreshSessionResult(): SessionRefreshResult

    /** Returns the user's gender, if known. */
    fun getGender(): Int?

    fun createSelectCountryIntent(context: Context, countryCode: String?): Intent
}
