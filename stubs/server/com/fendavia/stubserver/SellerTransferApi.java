// Part of the backend stand-in (stubs/server): a coin seller's info and his coin transfers.
package com.fendavia.stubserver;

import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * SellerApi {@code agent/seller/info}, {@code agent/seller/balance/transfer/check} (may the user
 * transfer coins: he is a coin seller) and {@code agent/seller/balance/transfer}: the seller's
 * stock goes down by the amount, and the receiver's wallet (type 0) or seller stock (type 1) up;
 * the transfer card goes into their chat over the IM relay.
 */
public final class SellerTransferApi {
    private SellerTransferApi() {}

    static final int NOT_A_SELLER = 1005000101;
    static final int STOCK_TOO_LOW = 1005000102;

    private static final Map<State, CoinSellerStore> STORES = Collections.synchronizedMap(new WeakHashMap<>());

    /** Coin sellers of the server that keeps [s]. */
    public static CoinSellerStore sellers(State s) {
        return STORES.computeIfAbsent(s, k -> new CoinSellerStore());
    }

    public static void register(Router r, State s) {
        CoinSellerStore store = sellers(s);

        r.get("agent/seller/info", req -> {
            long me = req.userId();
            Long stock = store.stockOf(me);
            if (stock == null) throw new ApiError(NOT_A_SELLER, "You are not a coin seller");
            synchronized (s) {
                Account a = s.requireAccount(me);
                return Json.obj(
                        "agentName", a.nickname,
                        "avatar", a.avatar,
                        "userId", a.id,
                        "sellerBalance", stock,
                        "acceptingOrders", WalletApi.wallet(s).acceptingOrders(me),
                        "acceptingOrdersPermissions", WalletApi.wallet(s).takesOrders(me),
                        "country", a.country);
            }
        });

        r.get("agent/seller/balance/transfer/check", req -> store.isSeller(req.userId()));

        r.post("agent/seller/balance/transfer", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            Long to = Json.lng(b, "userId");
            Integer type = Json.integer(b, "type");
            Long amount = Json.lng(b, "amount");
            if (to == null || type == null || amount == null) throw ApiError.badRequest("userId, type and amount are required");
            if (amount <= 0) throw ApiError.badRequest("The amount must be positive");
            if (to == me) throw ApiError.badRequest("You cannot transfer to yourself");
            if (type != 0 && type != 1) throw ApiError.badRequest("Unknown type: " + type);
            // One lock for both sides, so the stock is never spent twice.
            synchronized (s) {
                Account receiver = s.requireAccount(to);
                Long stock = store.stockOf(me);
                if (stock == null) throw new ApiError(NOT_A_SELLER, "You are not a coin seller");
                if (stock < amount) throw new ApiError(STOCK_TOO_LOW, "Insufficient balance");
                if (type == 1) {
                    Long theirs = store.stockOf(to);
                    if (theirs == null) throw new ApiError(NOT_A_SELLER, "The receiver is not a coin seller");
                    store.setStock(to, theirs + amount);
                } else {
                    receiver.balance += amount;
                }
                store.setStock(me, stock - amount);
            }
            // The transfer card (CustomTransferPayload), in the chat of payer and payee.
            s.im().postC2CCustom(String.valueOf(to), String.valueOf(me),
                    Json.obj("type", 59, "coin", amount, "transferType", type).toString());
            return null;
        });
    }
}
