package com.fendavia.data.payment.model

/**
 * Request body for GooglePayCallbackApi.callback; all three fields are non-null.
 */
data class GooglePayCallbackRequest(
    /** 应用包名 */
    val packageName: String,
    /** 商品 ID */
    val productId: String,
    /** 购买凭证 */
    val purchaseToken: String
)
