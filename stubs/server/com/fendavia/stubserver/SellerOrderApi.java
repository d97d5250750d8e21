// Part of the backend stand-in (stubs/server): coin sellers' withdrawal orders.
package com.fendavia.stubserver;

import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * AppApi {@code agent/seller/order/message/confirm} (the seller takes an order message; the reply
 * is the order's H5 page) and {@code agent/seller/order/userConfirmReceive} (the payee confirms
 * receipt, or refuses it). The payroll center and the seller's summary in {@code user/my/info}
 * count the orders kept here ({@link #orders}).
 */
public final class SellerOrderApi {
    private SellerOrderApi() {}

    private static final Map<State, SellerOrderStore> STORES = Collections.synchronizedMap(new WeakHashMap<>());

    /** Withdrawal orders of the server that keeps [s]. */
    public static SellerOrderStore orders(State s) {
        return STORES.computeIfAbsent(s, k -> new SellerOrderStore(MessageApi.pushes(k)));
    }

    public static void register(Router r, State s) {
        SellerOrderStore store = orders(s);

        r.post("agent/seller/order/message/confirm", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            Long id = Json.lng(b, "id");
            if (id == null) throw ApiError.badRequest("id is required");
            return store.sellerConfirm(me, id, s.now()).h5Path();
        });

        r.post("agent/seller/order/userConfirmReceive", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            Long id = Json.lng(b, "id");
            if (id == null || !b.has("accept")) throw ApiError.badRequest("id and accept are required");
            SellerOrderStore.Order o = store.payeeConfirm(me, id, b.get("accept").getAsBoolean());
            return Json.obj("id", o.id, "status", o.status);
        });
    }
}
