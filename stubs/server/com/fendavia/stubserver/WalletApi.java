// Part of the backend stand-in (stubs/server): recharge (first package, orders, Google Play callback) and the payroll center.
package com.fendavia.stubserver;

import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * AppApi {@code pay/package/first/purchase}, {@code pay/package/first/purchase/order},
 * {@code agent/seller/payroll/center}; GooglePayCallbackApi {@code pay/callback/google}.
 *
 * <p>The Google Play callback would have the server verify the purchase token with Google Play,
 * which can't be reached from here: every token is answered "not verified" and no coins are ever
 * credited, so a purchase stays unpaid.
 */
public final class WalletApi {
    private WalletApi() {}

    static final int PAY_NOT_VERIFIED = 1005000001;
    static final int PRODUCT_UNKNOWN = 1005000002;

    private static final Map<State, WalletStore> STORES = Collections.synchronizedMap(new WeakHashMap<>());

    /** Recharge orders and seller switches of the server that keeps [s]. */
    public static WalletStore wallet(State s) {
        return STORES.computeIfAbsent(s, k -> new WalletStore());
    }

    public static void register(Router r, State s) {
        WalletStore store = wallet(s);
        SellerOrderStore sellerOrders = SellerOrderApi.orders(s);
        JsonObject firstPackage = Seed.load("first_purchase.json").getAsJsonObject();
        String firstProduct = firstPackage.get("productId").getAsString();

        // No package once the user has bought it (data null).
        r.get("pay/package/first/purchase", req -> {
            long me = req.userId();
            return store.boughtFirstPackage(me) ? null : firstPackage.deepCopy();
        });

        r.get("pay/package/first/purchase/order", req -> {
            long me = req.userId();
            if (store.boughtFirstPackage(me)) {
                throw new ApiError(PRODUCT_UNKNOWN, "The first-recharge package has already been bought");
            }
            return store.createOrder(me, firstProduct, s.now()).orderNo;
        });

        r.post("pay/callback/google", req -> {
            req.userId();
            JsonObject b = req.bodyObject();
            Json.requireStr(b, "packageName");
            Json.requireStr(b, "productId");
            Json.requireStr(b, "purchaseToken");
            throw new ApiError(PAY_NOT_VERIFIED, "The purchase could not be verified with Google Play");
        });

        r.get("agent/seller/payroll/center", req -> {
            long me = req.userId();
            int searchType = req.queryInt("searchType") == null ? 0 : req.queryInt("searchType");
            if (searchType < 0) throw ApiError.badRequest("Unknown searchType: " + searchType);
            s.requireAccount(me);
            return Json.obj(
                    "currencySign", "$",
                    "paymentAmount", 0,
                    "income", 0,
                    "officialReward", 0,
                    "failedOrdersThisMonth", 0L,
                    "acceptingOrders", store.acceptingOrders(me),
                    "pendingCount", (long) sellerOrders.pendingOf(me, s.now()),
                    "toBeConfirmedCount", (long) sellerOrders.ofSeller(me, s.now(), "AWAIT_FINISH").size());
        });
    }
}
