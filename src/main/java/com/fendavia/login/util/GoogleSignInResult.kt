/*
 * Outcome of one Google sign-in: a token with optional profile fields, a user cancel, or a failure
 * message.
 */
package com.fendavia.login.util

sealed interface GoogleSignInResult {
    data class Success(
        val idToken: String,
        val displayName: String?,
        val photoUrl: String?,
    ) : GoogleSignInResult

    data object Cancelled : GoogleSignInResult

    data class Failure(val message: String) : GoogleSignInResult
}
