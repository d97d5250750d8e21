package com.fendavia.core.webview

/** Google 应用内支付请求参数：订单号与商品 ID。 */
data class GooglePayRequest(val orderNo: String, val productId: String)
