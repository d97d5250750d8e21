// Part of the backend stand-in (stubs/server): the system messages of the official accounts.
package com.fendavia.stubserver;

import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * System pushes kept per user, as {@code message/push/page} lists them (SystemPushMessageResp
 * {id, title, content, createTime, type}): the official account's notices, or with
 * {@code coinSellerOrder} a coin seller's order messages. The real server writes them when a
 * notice is issued or an order changes; here {@link #push} is where such an event records one.
 */
public class SystemPushStore {

    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    private static final class Push {
        final JsonObject resp;
        final long userId;
        final boolean coinSellerOrder;
        /** For an order message: the content as the order stands when the page is read. */
        Supplier<String> live;

        Push(JsonObject resp, long userId, boolean coinSellerOrder) {
            this.resp = resp;
            this.userId = userId;
            this.coinSellerOrder = coinSellerOrder;
        }
    }

    private final List<Push> pushes = new ArrayList<>();
    private long nextId = 1;

    /** Records a push to [userId] at [nowMillis]; answers its id. */
    public synchronized long push(long userId, boolean coinSellerOrder, int type, String title, String content, long nowMillis) {
        long id = nextId++;
        JsonObject resp = Json.obj("id", id, "title", title, "content", content,
                "createTime", TIME.format(Instant.ofEpochMilli(nowMillis)), "type", type);
        pushes.add(new Push(resp, userId, coinSellerOrder));
        return id;
    }

    /**
     * Records a push whose content follows a changing record (an order message shows the order's
     * current status, as the real server's order messages do); answers its id.
     */
    public synchronized long pushLive(long userId, boolean coinSellerOrder, int type, String title, Supplier<String> content, long nowMillis) {
        long id = push(userId, coinSellerOrder, type, title, content.get(), nowMillis);
        pushes.get(pushes.size() - 1).live = content;
        return id;
    }

    /** Page [pageNo] (from 1) of the user's pushes of one account, newest first. */
    public synchronized JsonObject page(long userId, boolean coinSellerOrder, int pageNo, int pageSize) {
        List<JsonObject> mine = new ArrayList<>();
        for (int i = pushes.size() - 1; i >= 0; i--) {
            Push p = pushes.get(i);
            if (p.userId != userId || p.coinSellerOrder != coinSellerOrder) continue;
            if (p.live != null) p.resp.addProperty("content", p.live.get());
            mine.add(p.resp);
        }
        int from = Math.min(Math.max(pageNo - 1, 0) * pageSize, mine.size());
        int to = Math.min(from + pageSize, mine.size());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : mine.subList(from, to)) out.add(o.deepCopy());
        return Json.page(out, mine.size());
    }
}
