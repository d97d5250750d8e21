/*
 * Lists the two sales methods a transfer can use: user or coin seller.
 */
package com.fendavia.message.model

enum class TransferSalesMethod {
    USER,
    COIN_SELLER
}
