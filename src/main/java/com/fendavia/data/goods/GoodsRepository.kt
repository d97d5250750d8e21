/*
 * Wraps each goods endpoint call in safeCall or safeCallNoData, so callers receive an ApiResult;
 * calls made through safeCallNoData yield Unit.
 */
package com.fendavia.data.goods

import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.data.goods.model.GoodsBackpackResp
import com.fendavia.data.goods.model.GoodsPurchaseRequest
import com.fendavia.data.goods.model.GoodsResp
import com.fendavia.network.client.NetworkManager

/**
 * 商品仓库
 */
class GoodsRepository : BaseRepository() {

    /**
     * Built lazily, so NetworkManager creates the proxy only at the first request.
     */
    private val api: GoodsApi by lazy { NetworkManager.createApi(GoodsApi::class.java) }

    suspend fun backpack(type: Int): ApiResult<List<GoodsBackpackResp>> = safeCall { api.backpack(type) }
    suspend fun use(id: Long): ApiResult<Unit> = safeCallNoData { api.use(id) }
    suspend fun deactivate(id: Long): ApiResult<Unit> = safeCallNoData { api.deactivate(id) }
    suspend fun list(tag: Int? = null, type: Int? = null): ApiResult<List<GoodsResp>> =
        safeCall { api.list(tag, type) }

    /**
     * The purchase endpoint answers with a goods list, but callers get only ApiResult<Unit>, so
     * that list never reaches them.
     */
    suspend fun purchase(request: GoodsPurchaseRequest): ApiResult<Unit> = safeCallNoData { api.purchase(request) }
}
