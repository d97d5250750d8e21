// Part of the backend stand-in (stubs/server): the messages area's state (quick message groups, reports).
package com.fendavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Quick message groups ({@code {id, title, items: [{content, type}]}}: the system ones from the seed
 * {@code quick_messages.json}, each user's own ones) and the reports users filed. Every method locks
 * this instance.
 */
public class MessageStore {

    /** Item types of a quick message, as the app sends them (QuickMessageEditViewModel). */
    public static final int ITEM_TEXT = 0;
    public static final int ITEM_IMAGE = 1;

    private long nextId = 1;
    private final List<JsonObject> system = new ArrayList<>();
    private final Map<Long, Map<Long, JsonObject>> ownByUser = new LinkedHashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();

    public MessageStore(JsonElement systemSeed) {
        for (JsonElement e : systemSeed.getAsJsonArray()) {
            JsonObject group = e.getAsJsonObject().deepCopy();
            group.addProperty("id", nextId++);
            system.add(group);
        }
    }

    public synchronized JsonArray systemGroups() {
        JsonArray out = new JsonArray();
        system.forEach(g -> out.add(g.deepCopy()));
        return out;
    }

    public synchronized JsonArray groupsOf(long userId) {
        JsonArray out = new JsonArray();
        ownByUser.getOrDefault(userId, Map.of()).values().forEach(g -> out.add(g.deepCopy()));
        return out;
    }

    public synchronized int countOf(long userId) {
        return ownByUser.getOrDefault(userId, Map.of()).size();
    }

    /** Stores the group under a new id (add) or its own id (update); answers the stored group. */
    public synchronized JsonObject put(long userId, Long id, String title, JsonArray items) {
        long key = id == null ? nextId++ : id;
        JsonObject group = Json.obj("id", key, "title", title, "items", items.deepCopy());
        ownByUser.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(key, group);
        return group.deepCopy();
    }

    public synchronized boolean owns(long userId, long id) {
        return ownByUser.getOrDefault(userId, Map.of()).containsKey(id);
    }

    public synchronized boolean delete(long userId, long id) {
        Map<Long, JsonObject> own = ownByUser.get(userId);
        return own != null && own.remove(id) != null;
    }

    /** A group the user may send: one of the system ones or one of the user's own. */
    public synchronized JsonObject sendable(long userId, long id) {
        JsonObject own = ownByUser.getOrDefault(userId, Map.of()).get(id);
        if (own != null) return own.deepCopy();
        for (JsonObject g : system) {
            if (g.get("id").getAsLong() == id) return g.deepCopy();
        }
        return null;
    }

    /** Files a report; answers its id. */
    public synchronized String report(long reporter, JsonObject body, long now) {
        String id = "R" + (reports.size() + 1);
        JsonObject r = body.deepCopy();
        r.addProperty("id", id);
        r.addProperty("reporter", reporter);
        r.addProperty("createTime", now);
        reports.add(r);
        return id;
    }
}
