// Part of the backend stand-in (stubs/server): Gson and small JSON helpers.
package com.fendavia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.Collection;

/** One Gson for the whole server, and helpers to read request fields and build replies. */
public final class Json {
    private Json() {}

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** {@code obj("a", 1, "b", "x")}: an object from key/value pairs; null values are left out. */
    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v != null) o.add((String) keyValues[i], tree(v));
        }
        return o;
    }

    public static JsonElement tree(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement e) return e;
        return GSON.toJsonTree(value);
    }

    public static JsonArray array(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(tree(item));
        return a;
    }

    /** The app's {@code PageResult}: {@code {list, total}}. */
    public static JsonObject page(Collection<?> list, long total) {
        return obj("list", array(list), "total", total);
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) throw ApiError.badRequest("Field " + key + " must be a string");
        return e.getAsString();
    }

    public static Long lng(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        try {
            return e.getAsJsonPrimitive().isNumber() ? e.getAsLong() : Long.parseLong(e.getAsString().trim());
        } catch (RuntimeException ex) {
            throw ApiError.badRequest("Field " + key + " must be a number");
        }
    }

    public static Integer integer(JsonObject o, String key) {
        Long v = lng(o, key);
        return v == null ? null : v.intValue();
    }

    public static String requireStr(JsonObject o, String key) {
        String v = str(o, key);
        if (v == null || v.isBlank()) throw ApiError.badRequest("Missing field: " + key);
        return v;
    }
}
