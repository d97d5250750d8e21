// Part of the backend stand-in (stubs/server): the messages area (quick messages, reports, blocking from a chat).
package com.fendavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <ul>
 * <li>{@code GET message/quick/list?system=} → the system groups (system=1) or the caller's own</li>
 * <li>{@code POST message/quick/add|update {id?, title, items: [{content, type}]}}: at most
 *     {@link #MAX_GROUPS} own groups; titles and text items pass the blocked-word check</li>
 * <li>{@code GET message/quick/del?id=}; {@code GET message/quick/send?id=&userId=} sends the
 *     group's items to the user through the IM relay, as the caller</li>
 * <li>{@code POST system/report/submit {userId, reason, content?, image?}} → the report's id</li>
 * <li>{@code GET user/relation/black|black/cancel?userId=}: the caller's block list, which
 *     {@code user/info/{userId}} reports as isBlack / blackMe</li>
 * <li>{@code GET message/push/page?pageNo=&pageSize=&coinSellerOrder=}: the caller's system
 *     messages ({@link SystemPushStore}), newest first</li>
 * <li>{@code POST system/log/upload {uploadId, logPath}}: the answer to a log request
 *     ({@link LogRequests#request}), naming the archive the app put into the object store</li>
 * </ul>
 */
public final class MessageApi {
    private MessageApi() {}

    /** The chat screen's quick sheet stops adding at this many groups (ChatQuickMessageSheet). */
    static final int MAX_GROUPS = 10;

    private static final Map<State, SystemPushStore> PUSHES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The system messages of the server that keeps [s]. */
    public static SystemPushStore pushes(State s) {
        return PUSHES.computeIfAbsent(s, k -> new SystemPushStore());
    }

    private static final Map<State, LogRequests> LOGS = Collections.synchronizedMap(new WeakHashMap<>());

    /** The log requests of the server that keeps [s]. */
    public static LogRequests logs(State s) {
        return LOGS.computeIfAbsent(s, k -> new LogRequests(k));
    }

    /**
     * Server-side requests for a user's logs: the support desk asks, an IM push (type 100000
     * client, 100001 RTC, 100002 IM log) tells the app, and the app answers with the path of the
     * archive it uploaded.
     */
    public static final class LogRequests {
        private final State s;
        private final Map<Long, Long> userOf = new java.util.HashMap<>();
        private final Map<Long, String> pathOf = new java.util.HashMap<>();
        private long nextId = 1;

        LogRequests(State s) {
            this.s = s;
        }

        /** Asks [userId]'s app for its logs of [type]; answers the request id (its businessId). */
        public long request(long userId, int type) {
            long id;
            synchronized (this) {
                id = nextId++;
                userOf.put(id, userId);
            }
            s.im().postC2CCustom(String.valueOf(userId), null,
                    Json.obj("type", type, "businessId", id, "timestamp", s.now() / 1000).toString());
            return id;
        }

        /** The stored path of the archive answering request [id], or null while unanswered. */
        public synchronized String path(long id) {
            return pathOf.get(id);
        }

        synchronized void answer(long me, long id, String path) {
            if (!Long.valueOf(me).equals(userOf.get(id))) throw new ApiError(Codes.NOT_FOUND, "No such log request");
            pathOf.put(id, path);
        }
    }

    public static void register(Router r, State s) {
        MessageStore store = new MessageStore(Seed.load("quick_messages.json"));

        r.post("system/log/upload", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            Long id = Json.lng(b, "uploadId");
            String path = Json.str(b, "logPath");
            if (id == null || path == null || path.isBlank()) throw ApiError.badRequest("uploadId and logPath are required");
            // The path names an object the app put into the object store (COS stand-in).
            String key = path.contains("user/") ? path.substring(path.indexOf("user/")) : path;
            if (MediaApi.uploads(s).get(key) == null) throw new ApiError(Codes.NOT_FOUND, "No such uploaded file");
            logs(s).answer(me, id, key);
            return null;
        });

        r.get("message/push/page", req -> {
            long me = req.userId();
            Integer pageNo = req.queryInt("pageNo");
            Integer pageSize = req.queryInt("pageSize");
            boolean sellerOrders = "true".equals(req.query("coinSellerOrder"));
            return pushes(s).page(me, sellerOrders, pageNo == null ? 1 : pageNo,
                    pageSize == null || pageSize <= 0 ? 20 : pageSize);
        });

        r.get("message/quick/list", req -> {
            long me = req.userId();
            Integer system = req.queryInt("system");
            return system != null && system == 1 ? store.systemGroups() : store.groupsOf(me);
        });
        r.post("message/quick/add", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            if (store.countOf(me) >= MAX_GROUPS) {
                throw new ApiError(Codes.BAD_REQUEST, "At most " + MAX_GROUPS + " quick messages");
            }
            store.put(me, null, checkedTitle(s, b), checkedItems(s, b));
            return null;
        });
        r.post("message/quick/update", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            Long id = Json.lng(b, "id");
            if (id == null || !store.owns(me, id)) throw new ApiError(Codes.NOT_FOUND, "No such quick message");
            store.put(me, id, checkedTitle(s, b), checkedItems(s, b));
            return null;
        });
        r.get("message/quick/del", req -> {
            if (!store.delete(req.userId(), req.requireQueryLong("id"))) {
                throw new ApiError(Codes.NOT_FOUND, "No such quick message");
            }
            return null;
        });
        r.get("message/quick/send", req -> {
            long me = req.userId();
            long peer = req.requireQueryLong("userId");
            if (s.account(peer) == null) throw new ApiError(Codes.USER_NOT_FOUND, "No such user");
            if (s.isBlocked(me, peer) || s.isBlocked(peer, me)) throw new ApiError(Codes.BAD_REQUEST, "Blocked");
            JsonObject group = store.sendable(me, req.requireQueryLong("id"));
            if (group == null) throw new ApiError(Codes.NOT_FOUND, "No such quick message");
            for (JsonElement e : group.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                String content = Json.str(item, "content");
                JsonObject msg = Integer.valueOf(MessageStore.ITEM_IMAGE).equals(Json.integer(item, "type"))
                        ? Json.obj("elemType", ImRelay.ELEM_IMAGE, "imageUrl", content)
                        : Json.obj("elemType", ImRelay.ELEM_TEXT, "text", content);
                s.im().send(String.valueOf(me), String.valueOf(peer), null, msg);
            }
            return null;
        });

        r.post("system/report/submit", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            Long target = Json.lng(b, "userId");
            String reason = Json.str(b, "reason");
            if (target == null || s.account(target) == null) throw new ApiError(Codes.USER_NOT_FOUND, "No such user");
            if (reason == null || reason.isBlank()) throw ApiError.badRequest("A reason is required");
            return store.report(me, b, s.now());
        });

        // The profile screens block and unblock through the same two paths; whichever area
        // registers them first serves them (the block list itself lives in State).
        registerOnce(r, "user/relation/black", req -> {
            long me = req.userId();
            long target = req.requireQueryLong("userId");
            if (target == me || s.account(target) == null) throw new ApiError(Codes.USER_NOT_FOUND, "No such user");
            s.block(me, target);
            return null;
        });
        registerOnce(r, "user/relation/black/cancel", req -> {
            s.unblock(req.userId(), req.requireQueryLong("userId"));
            return null;
        });
    }

    private static void registerOnce(Router r, String path, Handler h) {
        try {
            r.get(path, h);
        } catch (IllegalStateException alreadyServed) {
            // served by another area already
        }
    }

    private static String checkedTitle(State s, JsonObject b) {
        String title = Json.str(b, "title");
        if (title == null || title.isBlank()) throw ApiError.badRequest("A title is required");
        if (s.blockedWordIn(title) != null) throw new ApiError(Codes.TEXT_REJECTED, "The title contains a blocked word");
        return title.trim();
    }

    private static JsonArray checkedItems(State s, JsonObject b) {
        JsonElement items = b.get("items");
        if (items == null || !items.isJsonArray() || items.getAsJsonArray().isEmpty()) {
            throw ApiError.badRequest("At least one item is required");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            String content = Json.str(item, "content");
            Integer type = Json.integer(item, "type");
            if (content == null || content.isBlank()) throw ApiError.badRequest("An item has no content");
            if (!Integer.valueOf(MessageStore.ITEM_IMAGE).equals(type) && s.blockedWordIn(content) != null) {
                throw new ApiError(Codes.TEXT_REJECTED, "A message contains a blocked word");
            }
            out.add(Json.obj("content", content.trim(), "type", type == null ? MessageStore.ITEM_TEXT : type));
        }
        return out;
    }
}
