// Part of the backend stand-in (stubs/server): recharge orders and the payroll center of coin sellers.
package com.fendavia.stubserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Recharge orders (created by the app before it opens Google Play billing) and coin sellers'
 * order-taking switch. Nothing here marks an order paid: only a verified Google Play purchase
 * could, and the stand-in has no way to verify one.
 */
public class WalletStore {

    /** One recharge order. */
    public static final class Order {
        public final String orderNo;
        public final long userId;
        public final String productId;
        public final long createdAt;
        public String status = "CREATED";

        Order(String orderNo, long userId, String productId, long createdAt) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.productId = productId;
            this.createdAt = createdAt;
        }
    }

    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Set<Long> firstPackageBought = new HashSet<>();
    private final Map<Long, Boolean> acceptingOrders = new HashMap<>();
    private long nextOrder = 1;

    public synchronized Order createOrder(long userId, String productId, long now) {
        String no = "R" + now + String.format("%04d", nextOrder++);
        Order o = new Order(no, userId, productId, now);
        orders.put(no, o);
        return o;
    }

    public synchronized Order order(String orderNo) {
        return orders.get(orderNo);
    }

    /** Orders of the user, oldest first. */
    public synchronized java.util.List<Order> ordersOf(long userId) {
        java.util.List<Order> out = new java.util.ArrayList<>();
        for (Order o : orders.values()) if (o.userId == userId) out.add(o);
        return out;
    }

    public synchronized boolean boughtFirstPackage(long userId) {
        return firstPackageBought.contains(userId);
    }

    public synchronized boolean acceptingOrders(long userId) {
        return acceptingOrders.getOrDefault(userId, false);
    }

    /** Whether the user is a coin seller who takes orders at all (has an order-taking switch). */
    public synchronized boolean takesOrders(long userId) {
        return acceptingOrders.containsKey(userId);
    }

    public synchronized void setAcceptingOrders(long userId, boolean on) {
        acceptingOrders.put(userId, on);
    }
}
