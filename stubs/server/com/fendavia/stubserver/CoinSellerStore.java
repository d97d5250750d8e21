// Part of the backend stand-in (stubs/server): coin sellers' coin stock (the seller balance).
package com.fendavia.stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * The coins each coin seller holds for selling, apart from the user's own wallet balance. A user
 * is a coin seller once he has a stock here (set by whoever makes him one).
 */
public class CoinSellerStore {

    private final Map<Long, Long> stock = new HashMap<>();

    public synchronized boolean isSeller(long userId) {
        return stock.containsKey(userId);
    }

    /** The seller's stock, null for one who is no coin seller. */
    public synchronized Long stockOf(long userId) {
        return stock.get(userId);
    }

    public synchronized void setStock(long userId, long coins) {
        stock.put(userId, coins);
    }
}
