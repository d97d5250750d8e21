/*
 * Exposes one compile-time Long constant, 1000, through a singleton object.
 */
package com.fendavia.message.model

object TransferMultiplier {
    const val VALUE = 1000L
}
