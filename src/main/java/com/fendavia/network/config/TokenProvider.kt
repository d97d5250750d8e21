/*
 * Supplies the token that NetworkManager passes to TokenInterceptor.
 */
package com.fendavia.network.config

/** Token 提供者（由使用方注入） */
interface TokenProvider {
    val token: String
}
