package com.fendavia.im

/**
 * Receives IM session events; only onSessionReady has a default no-op body.
 */
interface ImSdkObserver {
    fun onSessionReady() = Unit

    fun onKickedOffline()

    fun onUserSigExpired()

    fun onLoginFailed(code: Int, message: String)
}
