// Part of the backend stand-in (stubs/server): coin sellers' withdrawal orders.
package com.fendavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Withdrawal orders: a user (the payee) withdraws through a coin seller who takes orders, and the
 * seller has {@link #PAY_WINDOW_MILLIS} to pay out. The application itself is made in the H5
 * withdrawal page, which runs no script here, so orders come in through {@link #apply}.
 *
 * <p>Status, by the app's WithdrawalOrderStatus names: {@code UNDETERMINED} (new, waiting for
 * the seller), {@code AWAIT_PAY} (the seller took the order message), {@code AWAIT_FINISH} (the
 * seller paid, in the H5 payroll center: {@link #markPaid}), {@code FINISH} (the payee confirmed
 * receipt), {@code ABNORMAL} (the payee said nothing arrived); past the pay window an unpaid order
 * is recycled ({@code UNDETERMINED_RECYCLE}, {@code AWAIT_PAY_RECYCLE}).
 */
public class SellerOrderStore {

    static final long PAY_WINDOW_MILLIS = 30 * 60 * 1000L;
    /** The push type the app's payroll entry and popup read (pushType 3: withdrawal applied). */
    static final int PUSH_TYPE_WITHDRAW_APPLY = 3;

    /** One withdrawal order. */
    public static final class Order {
        public final long id;
        public final long payeeId;
        public final long sellerId;
        public final String currencySign;
        public final double amount;
        /** What the seller earns for paying it out. */
        public final double income;
        public final long createdAt;
        public String status = "UNDETERMINED";

        Order(long id, long payeeId, long sellerId, String currencySign, double amount, double income, long createdAt) {
            this.id = id;
            this.payeeId = payeeId;
            this.sellerId = sellerId;
            this.currencySign = currencySign;
            this.amount = amount;
            this.income = income;
            this.createdAt = createdAt;
        }

        /** Seconds left to pay at [now]; 0 once the window has passed. */
        public int residueSeconds(long now) {
            return (int) Math.max(0L, (createdAt + PAY_WINDOW_MILLIS - now) / 1000L);
        }

        /** The order's page in the H5 payroll center. */
        public String h5Path() {
            return "h5/#/payroll/order?id=" + id;
        }
    }

    /** The push type of a seller's order message in the coin seller's messages. */
    static final int ORDER_MESSAGE_TYPE = 10;

    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private long nextId = 1;
    /** Where a new order's message to its seller goes (the system messages of the same server). */
    private final SystemPushStore messages;

    SellerOrderStore(SystemPushStore messages) {
        this.messages = messages;
    }

    /** A withdrawal of [amount] by [payeeId] through the seller [sellerId]. */
    public synchronized Order apply(long payeeId, long sellerId, String currencySign, double amount, double income, long now) {
        Order o = new Order(nextId++, payeeId, sellerId, currencySign, amount, income, now);
        orders.put(o.id, o);
        messages.pushLive(sellerId, true, ORDER_MESSAGE_TYPE, "Withdrawal order", () -> orderMessage(o).toString(), now);
        return o;
    }

    /**
     * The seller's order message as the app's WithdrawalOrderMapper reads it: the order's status
     * now, and its pay window from the application.
     */
    private JsonObject orderMessage(Order o) {
        JsonArray details = new JsonArray();
        details.add(Json.obj("title", "Order ID", "value", String.valueOf(o.id)));
        details.add(Json.obj("title", "Income", "value", o.currencySign + o.income));
        JsonObject m = Json.obj(
                "pushType", PUSH_TYPE_WITHDRAW_APPLY,
                "id", o.id,
                "currencySign", o.currencySign,
                "amount", o.amount,
                "applicationTime", o.createdAt,
                "residueTime", PAY_WINDOW_MILLIS / 1000L,
                "h5Path", o.h5Path(),
                "status", o.status);
        m.add("data", details);
        return m;
    }

    public synchronized Order order(long id) {
        return orders.get(id);
    }

    /** Recycles unpaid orders whose pay window has passed. */
    private void expire(long now) {
        for (Order o : orders.values()) {
            if (o.residueSeconds(now) > 0) continue;
            if ("UNDETERMINED".equals(o.status)) o.status = "UNDETERMINED_RECYCLE";
            else if ("AWAIT_PAY".equals(o.status)) o.status = "AWAIT_PAY_RECYCLE";
        }
    }

    /** The seller's orders in any of [statuses] at [now]. */
    public synchronized List<Order> ofSeller(long sellerId, long now, String... statuses) {
        expire(now);
        List<String> wanted = List.of(statuses);
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) if (o.sellerId == sellerId && wanted.contains(o.status)) out.add(o);
        return out;
    }

    /** Orders the seller still has to pay out: new or taken, within the pay window. */
    public synchronized int pendingOf(long sellerId, long now) {
        return ofSeller(sellerId, now, "UNDETERMINED", "AWAIT_PAY").size();
    }

    /** The seller takes the order message: a new order waits for payment. */
    public synchronized Order sellerConfirm(long sellerId, long id, long now) {
        expire(now);
        Order o = orders.get(id);
        if (o == null || o.sellerId != sellerId) throw ApiError.badRequest("No such order: " + id);
        if (!"UNDETERMINED".equals(o.status)) throw new ApiError(ORDER_STATE, "The order is " + o.status);
        o.status = "AWAIT_PAY";
        return o;
    }

    /** The seller has paid out (done in the H5 payroll center): the payee is asked to confirm. */
    public synchronized Order markPaid(long sellerId, long id, long now) {
        expire(now);
        Order o = orders.get(id);
        if (o == null || o.sellerId != sellerId) throw ApiError.badRequest("No such order: " + id);
        if (!"UNDETERMINED".equals(o.status) && !"AWAIT_PAY".equals(o.status)) {
            throw new ApiError(ORDER_STATE, "The order is " + o.status);
        }
        o.status = "AWAIT_FINISH";
        messages.pushLive(o.payeeId, false, WITHDRAWAL_NOTICE_TYPE, "Withdrawal", () -> payeeNotice(o).toString(), now);
        return o;
    }

    /** The push type of a withdrawal notice in the payee's official messages (WITHDRAWAL_UPDATE). */
    static final int WITHDRAWAL_NOTICE_TYPE = 11;
    /** The app's WithdrawalOrderStatus codes; the notice's title is chosen by the number. */
    private static final List<String> STATUS_CODES = List.of("UNDETERMINED", "AWAIT_PAY", "AWAIT_FINISH",
            "FINISH", "ABNORMAL", "REFUSE", "UNDETERMINED_RECYCLE", "AWAIT_PAY_RECYCLE");

    /** The payee's withdrawal notice as the app's SystemPushMessageMapper reads it: the order as it stands. */
    private JsonObject payeeNotice(Order o) {
        JsonArray details = new JsonArray();
        details.add(Json.obj("title", "Order ID", "value", String.valueOf(o.id)));
        JsonObject m = Json.obj(
                "id", o.id,
                "currencySign", o.currencySign,
                "amount", o.amount,
                "status", STATUS_CODES.indexOf(o.status));
        m.add("data", details);
        return m;
    }

    /** The payee says whether the money arrived. */
    public synchronized Order payeeConfirm(long payeeId, long id, boolean accept) {
        Order o = orders.get(id);
        if (o == null || o.payeeId != payeeId) throw ApiError.badRequest("No such order: " + id);
        if (!"AWAIT_FINISH".equals(o.status)) throw new ApiError(ORDER_STATE, "The order is " + o.status);
        o.status = accept ? "FINISH" : "ABNORMAL";
        return o;
    }

    /** The push's ext for the seller, as the app's payroll entry and popup read it. */
    public synchronized JsonObject pushExt(Order o, long now) {
        return Json.obj(
                "pushType", PUSH_TYPE_WITHDRAW_APPLY,
                "id", o.id,
                "currencySign", o.currencySign,
                "amount", o.amount,
                "income", o.income,
                "residueTime", o.residueSeconds(now),
                "h5Path", o.h5Path(),
                "status", o.status);
    }

    static final int ORDER_STATE = 1006000001;
}
