// Part of the backend stand-in (stubs/server): app-start catalogues, config keys, version, banners, text check.
package com.fendavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * {@code system/config/detail} (configKey: android_env_config, red_packet_config,
 * client_static_resource — the keys SystemConfigManager reads), {@code system/config/version},
 * {@code system/country/{country,region,language}/list}, {@code system/banner/list},
 * {@code system/yidun/check/text}. Catalogues come from the seed files, filtered and completed
 * per request.
 */
public final class ConfigApi {
    private ConfigApi() {}

    public static void register(Router r, State s) {
        r.get("system/config/detail", req -> {
            String key = req.requireQuery("configKey");
            JsonElement value = s.configs.get(key);
            if (value == null || value.isJsonNull()) {
                throw new ApiError(Codes.CONFIG_NOT_FOUND, "No config for key " + key);
            }
            value = value.deepCopy();
            if (key.equals("android_env_config") && value.isJsonObject()) {
                // Images (uploads, default avatars, flags) are served by this server, at the
                // address the client used to reach it.
                JsonArray domains = new JsonArray();
                domains.add(req.baseUrl());
                value.getAsJsonObject().add("imageDomain", domains);
            }
            return value;
        });

        // No update (data null) unless the client's version is below the seed's latest;
        // forceUpdate=1 when it is below the seed's minimum too.
        r.get("system/config/version", req -> {
            String current = req.query("version");
            String channel = req.query("channel");
            String latest = s.version.get("latestVersion").getAsString();
            String minimum = s.version.get("minVersion").getAsString();
            if (current == null || current.isBlank() || compareVersions(current, latest) >= 0) return null;
            return Json.obj(
                    "version", latest,
                    "info", Json.str(s.version, "info"),
                    "updateLink", Json.str(s.version, "updateLink"),
                    "channel", channel,
                    "forceUpdate", compareVersions(current, minimum) < 0 ? 1 : 0);
        });

        r.get("system/country/country/list", req -> s.countries.deepCopy());

        r.get("system/country/region/list", req -> {
            Long me = req.optionalUserId();
            boolean zh = req.language().toLowerCase().startsWith("zh");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.regions) {
                JsonObject region = e.getAsJsonObject();
                JsonArray countries = new JsonArray();
                for (JsonElement code : region.getAsJsonArray("countryCodes")) {
                    JsonObject c = s.country(code.getAsString());
                    if (c != null) countries.add(c.deepCopy());
                }
                String title = zh && region.has("titleZh") ? Json.str(region, "titleZh") : Json.str(region, "title");
                list.add(Json.obj("id", region.get("id"), "title", title, "countryList", countries));
            }
            Long userRegion = null;
            if (me != null) {
                Account a = s.account(me);
                String country;
                synchronized (s) {
                    country = a == null ? null : a.country;
                }
                userRegion = s.regionIdOf(country);
            }
            return Json.obj("userCountryRegionId", userRegion, "countryRegionList", list);
        });

        r.get("system/country/language/list", req -> s.languages.deepCopy());

        r.get("system/banner/list", req -> {
            int type = req.queryInt("bannerType") == null ? 0 : req.queryInt("bannerType");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.banners) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("bannerType").getAsInt() != type) continue;
                JsonObject copy = b.deepCopy();
                copy.remove("bannerType");   // the slot; "type" is the jump type the app reads
                out.add(copy);
            }
            return out;
        });

        // true = the text may be used (the app shows "rejected" on false)
        r.post("system/yidun/check/text", req -> {
            JsonObject b = req.bodyObject();
            String text = Json.str(b, "data");
            String more = Json.str(b, "datas");
            String hit = s.blockedWordIn(text);
            if (hit == null) hit = s.blockedWordIn(more);
            if (hit != null) System.out.println("[stub] text check rejected (word \"" + hit + "\")");
            return hit == null;
        });
    }

    /** Compares dotted versions numerically ("1.10.0" > "1.9"); non-numbers count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("[.\\-]");
        String[] y = b.trim().split("[.\\-]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
