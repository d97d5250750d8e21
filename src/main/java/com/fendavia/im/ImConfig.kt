/*
 * Holds a single compile-time constant naming the administrator user ID.
 */
package com.fendavia.im

object ImConfig {
    const val ADMIN_USER_ID: String = "administrator"
}
