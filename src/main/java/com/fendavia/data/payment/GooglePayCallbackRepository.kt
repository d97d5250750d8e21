package com.fendavia.data.payment

import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.data.payment.model.GooglePayCallbackRequest
import com.fendavia.network.client.NetworkManager

/**
 * Google Play 支付回调仓库，将购买凭证上传到服务端。
 */
class GooglePayCallbackRepository : BaseRepository() {
    /**
     * Created lazily on first call, so constructing the repository builds no Retrofit service.
     */
    private val api by lazy { NetworkManager.createApi(GooglePayCallbackApi::class.java) }

    /**
     * @param packageName   应用包名
     * @param productId     商品 ID
     * @param purchaseToken Google Play 返回的购买凭证（保持原样传输）
     */
    suspend fun callback(
        packageName: String,
        productId: String,
        purchaseToken: String
    ): ApiResult<Unit> = safeCallNoData {
        // The three arguments go into the request body in order; the token is passed unchanged.
        api.callback(GooglePayCallbackRequest(packageName, productId, purchaseToken))
    }
}
