/*
 * Puts seller endpoints from two Retrofit interfaces, SellerApi and AppApi, behind suspend
 * functions that return ApiResult. Calls whose data the caller needs go through safeCall. Transfer
 * and receipt confirmation go through safeCallNoData and yield ApiResult<Unit>. Each proxy is
 * created lazily on first use, and no other state is kept between calls.
 */
package com.fendavia.data.seller

import com.fendavia.data.appnormal.api.AppApi
import com.fendavia.data.base.ApiResult
import com.fendavia.data.base.BaseRepository
import com.fendavia.data.seller.model.CoinSellerInfoResp
import com.fendavia.data.seller.model.PayrollCenterResp
import com.fendavia.data.seller.model.SellerOrderMessageConfirmReq
import com.fendavia.data.seller.model.SellerOrderUserConfirmReceiveReq
import com.fendavia.data.seller.model.SellerTransferReq
import com.fendavia.network.client.NetworkManager

class SellerRepository : BaseRepository() {
    private val api: SellerApi by lazy { NetworkManager.createApi(SellerApi::class.java) }
    /**
     * The payroll and order-confirmation calls below use this interface, not SellerApi.
     */
    private val appApi: AppApi by lazy { NetworkManager.createApi(AppApi::class.java) }

    suspend fun transferCheck(): ApiResult<Boolean> {
        return safeCall { api.transferCheck() }
    }

    suspend fun sellerInfo(): ApiResult<CoinSellerInfoResp> {
        return safeCall { api.sellerInfo() }
    }

    /**
     * Packs the arguments into SellerTransferReq as userId, type, amount, and returns no response
     * data to the caller.
     */
    suspend fun transfer(userId: Long, type: Int, amount: Long): ApiResult<Unit> {
        return safeCallNoData { api.transfer(SellerTransferReq(userId, type, amount)) }
    }

    /** 工资中心 */
    suspend fun getPayrollCenter(searchType: Int = 0): ApiResult<PayrollCenterResp> =
        safeCall { appApi.getPayrollCenter(searchType) }

    /** 发给您的消息：确认知晓 */
    suspend fun confirmOrderMessage(orderId: Long): ApiResult<String> =
        safeCall { appApi.confirmSellerOrderMessage(SellerOrderMessageConfirmReq(orderId)) }

    /** 用户确认收货 */
    suspend fun userConfirmReceive(orderId: Long, accept: Boolean): ApiResult<Unit> =
        safeCallNoData { appApi.userConfirmReceive(SellerOrderUserConfirmReceiveReq(orderId, accept)) }
}
