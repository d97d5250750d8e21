package com.fendavia.data.seller.model

/**
 * 代理信息响应
 */
data class CoinSellerInfoResp(
    val agentName: String? = null,
    val avatar: String? = null,
    val userId: Long? = null,
    /** 等级图标 */
    val sellerLevelIcon: String? = null,
    val sellerLevel: String? = null,
    /** 商家余额 */
    val sellerBalance: Long? = null,
    /** 代币余额 */
    val pointBalance: Double? = null,
    /** 货币单位（如 USD） */
    val currencyType: String? = null,
    /** 是否接单 */
    val acceptingOrders: Boolean? = null,
    /** 是否有接单权限 */
    val acceptingOrdersPermissions: Boolean? = null,
    val welcome: String? = null,
    val welcomeImage: String? = null,
    val country: String? = null,
)
