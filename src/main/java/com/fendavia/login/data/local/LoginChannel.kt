/*
 * Channel strings saved with the session; ACCOUNT is LoginSession's default.
 */
package com.fendavia.login.data.local

/** 登录渠道值 */
object LoginChannel {
    const val EMAIL = "email"
    const val ACCOUNT = "account"

    const val GOOGLE = "google"
}
