// Part of the backend stand-in (stubs/server): the room's plays (mini games) catalogue.
package com.fendavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * PlayApi {@code game/center/category}, {@code game/config/list} (by category, or the hot pool
 * without one), {@code game/xiaoyou/code}, {@code campaign/free/coin/reward/flag}; AppApi
 * {@code game/config/info}; the play part of {@code room/chat/popup/config} (whether the user counts
 * as inactive, for the room's play-inducement prompt, and that prompt's seed config
 * {@code popup_config_inactive_user}). Categories and games are the seed {@code plays.json}; a game's page
 * is addressed on this server as {@code /game/page/<gameId>} (its icon {@code /game/icon/<gameId>.png};
 * neither is served, so the WebView and the icon show their blank and placeholder states).
 */
public final class PlayApi {
    private PlayApi() {}

    /** No game with the asked gameId. */
    static final int GAME_NOT_FOUND = 1004009001;

    public static void register(Router r, State s) {
        JsonObject seed = Seed.load("plays.json").getAsJsonObject();
        JsonArray categories = seed.getAsJsonArray("categories");
        JsonArray games = seed.getAsJsonArray("games");
        // Codes the xiaoyou platform would exchange back for the user; one per user at a time.
        Map<Long, String> xiaoyouCodes = new ConcurrentHashMap<>();
        // Users who took their free coins; nobody can take them through the app's own calls.
        Set<Long> freeCoinsTaken = ConcurrentHashMap.newKeySet();
        // Users who have started a game here (asked for a game code); the others count as inactive.
        Set<Long> played = ConcurrentHashMap.newKeySet();

        r.get("game/center/category", req -> {
            req.userId();
            JsonArray out = new JsonArray();
            for (JsonElement e : categories) {
                JsonObject c = e.getAsJsonObject();
                out.add(Json.obj("id", c.get("id").getAsLong(), "title", Json.str(c, "title")));
            }
            return out;
        });

        r.get("game/config/list", req -> {
            req.userId();
            Long categoryId = req.queryLong("categoryId");
            JsonArray out = new JsonArray();
            for (JsonElement e : games) {
                JsonObject g = e.getAsJsonObject();
                boolean wanted = categoryId == null
                        ? g.get("hot").getAsBoolean()
                        : categoryId == g.get("categoryId").getAsLong();
                if (wanted) out.add(config(g, req));
            }
            return out;
        });

        r.get("game/config/info", req -> {
            req.userId();
            long gameId = req.requireQueryLong("gameId");
            for (JsonElement e : games) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("gameId").getAsLong() == gameId) return config(g, req);
            }
            throw new ApiError(GAME_NOT_FOUND, "No game " + gameId);
        });

        r.get("game/xiaoyou/code", req -> {
            String code = UUID.randomUUID().toString().replace("-", "");
            xiaoyouCodes.put(req.userId(), code);
            played.add(req.userId());
            return code;
        });

        r.get("campaign/free/coin/reward/flag", req -> !freeCoinsTaken.contains(req.userId()));

        r.get("room/chat/popup/config", req -> {
            boolean inactive = !played.contains(req.userId());
            JsonObject out = Json.obj("inactiveUser", inactive);
            if (inactive) out.add("inactiveUserConfig", s.configs.get("popup_config_inactive_user"));
            return out;
        });
    }

    /** A game as the app reads it; its page and icon are addressed on this server. */
    private static JsonObject config(JsonObject g, Request req) {
        long gameId = g.get("gameId").getAsLong();
        String base = req.baseUrl();
        return Json.obj(
                "id", g.get("id").getAsLong(), "gameId", gameId, "name", Json.str(g, "name"),
                "type", g.get("type").getAsInt(), "icon", base + "/game/icon/" + gameId + ".png",
                "labelIcon", Json.str(g, "labelIcon"),
                "url", base + "/game/page/" + gameId, "resolution", g.get("resolution").getAsFloat());
    }
}
