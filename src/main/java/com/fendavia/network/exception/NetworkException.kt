/*
 * Exception that carries an integer code together with its message and optional cause.
 */
package com.fendavia.network.exception

class NetworkException(
    val code: Int,
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
