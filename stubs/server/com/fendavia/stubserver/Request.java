// Part of the backend stand-in (stubs/server): what a handler reads of one HTTP request.
package com.fendavia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query string, path variables, JSON body and the headers the app sends (Authorization,
 * deviceId, Accept-Language, ydDeviceId ...). {@link #userId()} resolves the session behind the
 * Bearer token and throws 401 when it is missing or stale.
 */
public class Request {

    private final HttpExchange exchange;
    private final State state;
    private final Map<String, String> query = new LinkedHashMap<>();
    private final Map<String, String> vars;
    private final byte[] rawBytes;
    private final String rawBody;
    private JsonElement body;

    Request(HttpExchange exchange, State state, Map<String, String> vars) throws IOException {
        this.exchange = exchange;
        this.state = state;
        this.vars = vars;
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = decodeQuery(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decodeQuery(pair.substring(eq + 1));
                query.put(key, value);
            }
        }
        rawBytes = exchange.getRequestBody().readAllBytes();
        rawBody = new String(rawBytes, StandardCharsets.UTF_8);
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    public String path() {
        return exchange.getRequestURI().getPath();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** Base URL of this server as the client reached it, e.g. {@code http://127.0.0.1:8787}. */
    public String baseUrl() {
        String host = header("Host");
        if (host == null || host.isBlank()) {
            host = exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    public String pathVar(String name) {
        return vars.get(name);
    }

    public String query(String name) {
        return query.get(name);
    }

    public String requireQuery(String name) {
        String v = query.get(name);
        if (v == null || v.isBlank()) throw ApiError.badRequest("Missing parameter: " + name);
        return v;
    }

    public Long queryLong(String name) {
        String v = query.get(name);
        if (v == null || v.isBlank()) return null;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("Parameter " + name + " is not a number: " + v);
        }
    }

    public long requireQueryLong(String name) {
        Long v = queryLong(name);
        if (v == null) throw ApiError.badRequest("Missing parameter: " + name);
        return v;
    }

    public Integer queryInt(String name) {
        Long v = queryLong(name);
        return v == null ? null : v.intValue();
    }

    /** The JSON body; an empty body reads as JSON null. */
    public JsonElement body() {
        if (body == null) {
            if (rawBody.isBlank()) {
                body = JsonNull.INSTANCE;
            } else {
                try {
                    body = JsonParser.parseString(rawBody);
                } catch (RuntimeException e) {
                    throw ApiError.badRequest("Body is not JSON");
                }
            }
        }
        return body;
    }

    /** The JSON body as an object; anything else is a bad request. */
    public JsonObject bodyObject() {
        JsonElement b = body();
        if (!b.isJsonObject()) throw ApiError.badRequest("Body must be a JSON object");
        return b.getAsJsonObject();
    }

    /** Bearer token from the Authorization header, or null. */
    public String token() {
        String auth = header("Authorization");
        if (auth == null) return null;
        auth = auth.trim();
        if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) auth = auth.substring(7).trim();
        return auth.isEmpty() ? null : auth;
    }

    /** The signed-in user; HTTP 401 when the token is missing or stale. */
    public long userId() {
        Long id = optionalUserId();
        if (id == null) throw ApiError.unauthorized();
        return id;
    }

    /** The signed-in user, or null on endpoints a guest may call too. */
    public Long optionalUserId() {
        String token = token();
        return token == null ? null : state.userIdForToken(token);
    }

    /** The {@code Accept-Language} header's first tag, or "en". */
    public String language() {
        String lang = header("Accept-Language");
        if (lang == null || lang.isBlank()) return "en";
        return lang.split("[,;]")[0].trim();
    }

    public String rawBody() {
        return rawBody;
    }

    /** The body as sent, for binary uploads. */
    public byte[] rawBytes() {
        return rawBytes.clone();
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String decodeQuery(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
