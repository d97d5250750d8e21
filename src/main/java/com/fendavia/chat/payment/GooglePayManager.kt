/*
 * Runs a Google Play one-time purchase for an app order and reports its outcome. pay checks the
 * request and activity, records the caller in pending under its orderNo, connects, looks up the
 * product and launches the purchase screen. Play's answer arrives in onPurchasesUpdated. A
 * PURCHASED result is saved in store and sent to the server by dispatcher. When the server accepts
 * it, consumer consumes the token, and its outcome becomes the final status through finish.
 * Billing results are handled on the main looper, and finish is the only place that removes a
 * waiting caller or calls purchaseCallback.
 */
package com.fendavia.chat.payment

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.fendavia.core.account.MmkvAccountStore
import com.fendavia.core.utils.LogUtils
import com.fendavia.core.webview.GooglePayRequest
import com.fendavia.data.base.ApiResult
import com.fendavia.data.payment.GooglePayCallbackRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Google Play 内购：连上 Play 结算服务 → 查商品 → 拉起购买 → 凭证交服务端发币（E#32，
 * [GooglePayCallbackDispatcher]）→ 发币成功后消耗（[GooglePurchaseConsumer]）。
 *
 * 结果以 JSON（orderNo / productId / status / code / message）回给 [pay] 的调用方：
 * status 为 CONSUMED（到账并已消耗）、PENDING、CANCELLED 或 FAILED；同一结果也交给
 * [purchaseCallback]（orderNo, status）。结算服务不可用时直接 FAILED，不会记为已支付。
 */
class GooglePayManager(
    context: Context,
    private val purchaseCallback: (orderNo: String, status: String) -> Unit = { _, _ -> },
) : PurchasesUpdatedListener {

    /** 一次等待结果的支付请求。 */
    private class PendingPay(val request: GooglePayRequest, val onResult: (JSONObject) -> Unit)

    private val appContext = context.applicationContext
    // Billing results are posted here, so pending, store, dispatcher and consumer are used on the
    // main thread; pending is an unsynchronized LinkedHashMap.
    private val mainHandler = Handler(Looper.getMainLooper())
    // With a SupervisorJob, one failed server call does not cancel the other coroutines in this
    // scope.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val callbackRepository by lazy { GooglePayCallbackRepository() }
    // Receipts keyed by purchase token; dispatcher and consumer find the order and product through
    // it.
    private val store = GooglePurchaseStore()

    /** orderNo → 等待结果的请求。 */
    private val pending = LinkedHashMap<String, PendingPay>()

    // Purchase results come back to onPurchasesUpdated on this object; pending purchases are
    // enabled for one-time products, so PENDING states can arrive.
    private val billingClient: BillingClient = BillingClient.newBuilder(appContext)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    // Sends each receipt's token to the server. Success marks the receipt as no longer waiting for
    // the server and starts consumption. Failure finishes the order as FAILED, using the error
    // code from the server.
    private val dispatcher = GooglePayCallbackDispatcher(
        request = { receipt, done ->
            scope.launch {
                when (val result = callbackRepository.callback(appContext.packageName, receipt.productId, receipt.token)) {
                    is ApiResult.Success -> done(true, "OK")
                    is ApiResult.Error -> done(false, result.code.toString())
                }
            }
        },
        postDelayed = { delay, action -> mainHandler.postDelayed(action, delay) },
        onSuccess = { receipt ->
            store.save(receipt.copy(callbackPending = false))
            consumer.process(receipt.state, receipt.token)
        },
        onFailure = { receipt, code -> finish(receipt.orderNo, receipt.productId, STATUS_FAILED, code, "callback failed") },
        logInfo = { LogUtils.i(it, TAG) },
        logWarning = { LogUtils.w(it, TAG) },
        logError = { message, error -> LogUtils.e(message, error, TAG) },
    )

    // Consumes tokens and checks ownership through Play, with both results posted back to the main
    // thread. onResult maps each token to a final status.
    private val consumer: GooglePurchaseConsumer = GooglePurchaseConsumer(
        consume = { token, done ->
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build()) { result, _ ->
                mainHandler.post { done(result.responseCode) }
            }
        },
        queryOwnedTokens = { done ->
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
            ) { result, purchases ->
                val tokens = purchases.map { it.purchaseToken }.toSet()
                mainHandler.post { done(result.responseCode, tokens) }
            }
        },
        postDelayed = { delay, action -> mainHandler.postDelayed(action, delay) },
        onResult = { token, result ->
            val receipt = store.get(token) ?: return@GooglePurchaseConsumer
            if (result.complete) {
                // Removed only on success; a failed consume leaves the receipt stored, so
                // restorePurchases will not pick that token up again.
                store.remove(token)
                finish(receipt.orderNo, receipt.productId, STATUS_CONSUMED, result.code, "")
            } else {
                finish(receipt.orderNo, receipt.productId, STATUS_FAILED, result.code, "consume failed")
            }
        },
        logInfo = { LogUtils.i(it, TAG) },
        logWarning = { LogUtils.w(it, TAG) },
        logError = { message, error -> LogUtils.e(message, error, TAG) },
    )

    /**
     * 为 [request] 拉起 Google Play 购买；结果经 [onResult] 回传（见类说明）。
     * 没有可用的 [activity] 或结算服务不可用时直接回 FAILED。
     */
    fun pay(activity: Activity?, request: GooglePayRequest, onResult: (JSONObject) -> Unit) {
        // Checked before anything is stored, e.g. orderNo "" returns FAILED with code
        // INVALID_REQUEST and leaves pending unchanged.
        if (request.orderNo.isBlank() || request.productId.isBlank()) {
            onResult(result(request.orderNo, request.productId, STATUS_FAILED, "INVALID_REQUEST", "orderNo or productId is blank"))
            return
        }
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            onResult(result(request.orderNo, request.productId, STATUS_FAILED, "NO_ACTIVITY", "no activity to show the purchase"))
            return
        }
        // Registered before connecting so every failure path below, which goes through finish, can
        // find and remove it.
        pending[request.orderNo] = PendingPay(request, onResult)
        connect { setup ->
            if (setup.responseCode != BillingResponseCode.OK) {
                finish(request.orderNo, request.productId, STATUS_FAILED, setup.responseCode.toString(), setup.debugMessage)
                return@connect
            }
            queryAndLaunch(activity, request)
        }
    }

    /** 连上结算服务后回调 [onReady]（主线程）；已连上时直接回调。 */
    private fun connect(onReady: (BillingResult) -> Unit) {
        // An existing connection gets a built OK result, so restorePurchases runs only after a
        // fresh connection.
        if (billingClient.isReady) {
            onReady(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build())
            return
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                LogUtils.i("Google 结算服务连接结果 code=${result.responseCode} ${result.debugMessage}", TAG)
                // restorePurchases is started before onReady, on the main thread.
                mainHandler.post {
                    // Purchases paid earlier but never credited or consumed are picked up again.
                    if (result.responseCode == BillingResponseCode.OK) restorePurchases()
                    onReady(result)
                }
            }

            // Only logs; the next pay sees isReady false and connects again.
            override fun onBillingServiceDisconnected() {
                LogUtils.w("Google 结算服务断开", TAG)
            }
        })
    }

    private fun queryAndLaunch(activity: Activity, request: GooglePayRequest) {
        // Asks for the details of exactly one in-app product, the one the request names.
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(request.productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                ),
            )
            .build()
        billingClient.queryProductDetailsAsync(params) { result, details ->
            mainHandler.post {
                val product = details.firstOrNull { it.productId == request.productId }
                // An OK response with an empty list also lands here, so the code in the result is
                // the OK code's number.
                if (result.responseCode != BillingResponseCode.OK || product == null) {
                    finish(request.orderNo, request.productId, STATUS_FAILED, result.responseCode.toString(), "product not found")
                    return@post
                }
                // The order number rides along as the profile id, so the purchase can be matched
                // to its order when Play reports it.
                val flow = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(
                        listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build()),
                    )
                    .setObfuscatedAccountId(MmkvAccountStore.userId.toString())
                    .setObfuscatedProfileId(request.orderNo)
                    .build()
                // An OK result means only that the purchase screen opened; the outcome arrives
                // later in onPurchasesUpdated.
                val launch = billingClient.launchBillingFlow(activity, flow)
                if (launch.responseCode != BillingResponseCode.OK) {
                    finish(request.orderNo, request.productId, STATUS_FAILED, launch.responseCode.toString(), launch.debugMessage)
                }
            }
        }
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        mainHandler.post {
            when (result.responseCode) {
                BillingResponseCode.OK -> purchases.orEmpty().forEach(::handlePurchase)
                // The cancel result carries no order number, so every order still waiting is
                // marked CANCELLED; toList copies the keys because finish removes entries during
                // the loop.
                BillingResponseCode.USER_CANCELED -> pending.keys.toList().forEach { orderNo ->
                    finish(orderNo, pending[orderNo]?.request?.productId.orEmpty(), STATUS_CANCELLED, result.responseCode.toString(), "")
                }
                else -> pending.keys.toList().forEach { orderNo ->
                    finish(orderNo, pending[orderNo]?.request?.productId.orEmpty(), STATUS_FAILED, result.responseCode.toString(), result.debugMessage)
                }
            }
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        // orderNo comes back from the profile id set at launch; it is empty when Play has none,
        // and then no pending entry matches.
        val orderNo = purchase.accountIdentifiers?.obfuscatedProfileId.orEmpty()
        val productId = purchase.products.firstOrNull().orEmpty()
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                val receipt = GooglePurchaseStore.Receipt(
                    token = purchase.purchaseToken,
                    productId = productId,
                    orderNo = orderNo,
                    googleOrderId = purchase.orderId.orEmpty(),
                    userId = MmkvAccountStore.userId,
                    state = purchase.purchaseState,
                    callbackPending = true,
                )
                // Saved before dispatch so onSuccess and the consumer's onResult can look the
                // receipt up by token.
                store.save(receipt)
                dispatcher.dispatch(receipt)
            }
            // Play finishes a pending purchase later and reports it again as PURCHASED.
            Purchase.PurchaseState.PENDING -> finish(orderNo, productId, STATUS_PENDING, "PENDING", "", keepWaiting = true)
            else -> Unit
        }
    }

    /** 查回已付款却未发币或未消耗的购买，重新走发币与消耗。 */
    private fun restorePurchases() {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
        ) { result, purchases ->
            if (result.responseCode != BillingResponseCode.OK) return@queryPurchasesAsync
            mainHandler.post {
                // Skips tokens already in store or already seen by consumer, so a purchase is not
                // sent to the server twice.
                purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    .filter { store.get(it.purchaseToken) == null && !consumer.hasSeen(it.purchaseToken) }
                    .forEach(::handlePurchase)
            }
        }
    }

    private fun finish(
        orderNo: String,
        productId: String,
        status: String,
        code: String,
        message: String?,
        keepWaiting: Boolean = false,
    ) {
        LogUtils.i("Google 支付结果 orderNo=$orderNo productId=$productId status=$status code=$code", TAG)
        // PENDING keeps the entry in place; every other status removes it, so later results for
        // that order reach only purchaseCallback.
        val waiting = if (keepWaiting) pending[orderNo] else pending.remove(orderNo)
        // A restored purchase usually has no waiting caller, and then only purchaseCallback hears
        // of it.
        waiting?.onResult?.invoke(result(orderNo, productId, status, code, message))
        purchaseCallback(orderNo, status)
    }

    // A null message becomes an empty string, so every result carries all five keys.
    private fun result(orderNo: String, productId: String, status: String, code: String, message: String?): JSONObject =
        JSONObject()
            .put("orderNo", orderNo)
            .put("productId", productId)
            .put("status", status)
            .put("code", code)
            .put("message", message.orEmpty())

    // Status strings placed in the result JSON and passed to purchaseCallback.
    private companion object {
        const val TAG = "GooglePay"
        const val STATUS_CONSUMED = "CONSUMED"
        const val STATUS_PENDING = "PENDING"
        const val STATUS_CANCELLED = "CANCELLED"
        const val STATUS_FAILED = "FAILED"
    }
}
