package com.fendavia.data.seller.model

/**
 * 代币转账请求体
 * type 取 TYPE_USER 或 TYPE_COIN_SELLER
 */
data class SellerTransferReq(
    val userId: Long,
    val type: Int,
    val amount: Long,
) {
    /**
     * Allowed values for type; only these two are defined here.
     */
    companion object {
        /** 普通用户转账 */
        const val TYPE_USER = 0

        /** 商家转账 */
        const val TYPE_COIN_SELLER = 1
    }
}
