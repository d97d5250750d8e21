// Part of the backend stand-in (stubs/server): home lists, ranking, user search, check-in, invite events.
package com.fendavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * DiscoverApi {@code room/chat/page} (type, region, country and language filters),
 * {@code room/chat/follow/page}, {@code ranking/anchor/earnings/page}; RoomGuidanceApi
 * {@code room/chat/guidance}; UserSearchApi {@code user/info/search}; CheckInApi
 * {@code user/check/in/info} and {@code user/check/in/submit}; InvitationApi
 * {@code invitation/event/list}; AppApi {@code agent/manage/join}. Rooms come from {@link HomeState}, owners and follows from
 * {@link State}.
 */
public final class HomeApi {
    private HomeApi() {}

    /** Today's check-in was already signed. */
    static final int CHECK_IN_DONE = 1004000101;

    public static void register(Router r, State s) {
        HomeState home = new HomeState(s);

        r.get("room/chat/page", req -> {
            req.userId();
            int type = req.queryInt("type") == null ? 0 : req.queryInt("type");
            Long regionId = req.queryLong("countryRegionId");
            String country = req.query("countryCode");
            String language = req.query("language");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject room : home.rooms()) {
                if (room.get("type").getAsInt() != type) continue;
                String roomCountry = Json.str(room, "country");
                if (regionId != null && !regionId.equals(s.regionIdOf(roomCountry))) continue;
                if (country != null && !country.equalsIgnoreCase(roomCountry)) continue;
                if (language != null && !language.equalsIgnoreCase(Json.str(room, "language"))) continue;
                list.add(room);
            }
            return page(s, list, req);
        });

        // Rooms owned by the users I follow.
        r.get("room/chat/follow/page", req -> {
            Set<Long> following = s.followsOf(req.userId());
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject room : home.rooms()) {
                if (following.contains(room.get("userId").getAsLong())) list.add(room);
            }
            return page(s, list, req);
        });

        // Anchors by anchor experience, highest first; users without any are not ranked.
        r.get("ranking/anchor/earnings/page", req -> {
            req.userId();
            req.requireQuery("date");
            List<Account> anchors = new ArrayList<>();
            for (Account a : s.accounts()) {
                if (a.anchorExp > 0 && !a.disabled) anchors.add(a);
            }
            anchors.sort(Comparator.comparingLong((Account a) -> a.anchorExp).reversed());
            int pageNo = Math.max(1, req.queryInt("pageNo") == null ? 1 : req.queryInt("pageNo"));
            int pageSize = Math.max(1, req.queryInt("pageSize") == null ? 3 : req.queryInt("pageSize"));
            JsonArray out = new JsonArray();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(anchors.size(), pageNo * pageSize); i++) {
                Account a = anchors.get(i);
                JsonObject info = UserApi.userInfo(s, a);
                out.add(Json.obj("userId", a.id, "userNickname", Json.str(info, "nickname"),
                        "userAvatar", Json.str(info, "avatar"), "userInfoRespVO", info, "rank", i + 1));
            }
            return Json.obj("list", out, "total", anchors.size());
        });

        // The hottest discover room that is not my own.
        r.get("room/chat/guidance", req -> {
            long me = req.userId();
            return home.rooms().stream()
                    .filter(room -> room.get("type").getAsInt() == 0 && room.get("userId").getAsLong() != me)
                    .max(Comparator.comparingInt(room -> room.get("hot").getAsInt()))
                    .map(room -> room.get("id").getAsLong())
                    .orElse(null);
        });

        // An all-digit keyword matches the user id exactly; any keyword matches inside nicknames.
        r.get("user/info/search", req -> {
            req.userId();
            String keyword = req.requireQuery("keyword").trim();
            if (keyword.isEmpty()) throw new ApiError(Codes.BAD_REQUEST, "Keyword is empty");
            String needle = keyword.toLowerCase(Locale.ROOT);
            List<JsonObject> hits = new ArrayList<>();
            for (Account a : s.accounts()) {
                if (a.disabled || !a.profileCompleted) continue;
                String nickname = a.nickname == null ? "" : a.nickname.toLowerCase(Locale.ROOT);
                if (String.valueOf(a.id).equals(keyword) || nickname.contains(needle)) {
                    hits.add(UserApi.userInfo(s, a));
                }
            }
            int pageNo = Math.max(1, req.queryInt("pageNo") == null ? 1 : req.queryInt("pageNo"));
            int pageSize = Math.max(1, req.queryInt("pageSize") == null ? 10 : req.queryInt("pageSize"));
            int from = Math.min(hits.size(), (pageNo - 1) * pageSize);
            return Json.obj("list", Json.array(hits.subList(from, Math.min(hits.size(), from + pageSize))),
                    "total", hits.size());
        });

        r.get("user/check/in/info", req -> checkInInfo(home, req.userId()));

        // Signs today's day and credits its coin prizes to the balance.
        r.get("user/check/in/submit", req -> {
            long me = req.userId();
            int day = home.signToday(me);
            if (day < 0) throw new ApiError(CHECK_IN_DONE, "Already checked in today");
            JsonArray prizes = home.checkInConfig.getAsJsonObject("days").getAsJsonArray(String.valueOf(day));
            long coins = 0;
            if (prizes != null) {
                for (JsonElement p : prizes) {
                    JsonObject prize = p.getAsJsonObject();
                    if ("coin".equals(Json.str(prize, "prizeType"))) coins += prize.get("count").getAsLong();
                }
            }
            Account a = s.requireAccount(me);
            synchronized (s) {
                a.balance += coins;
            }
            return null;
        });

        // Accepting a host invitation: I join the inviting agent, once.
        r.get("agent/manage/join", req -> {
            long me = req.userId();
            long agent = req.requireQueryLong("userId");
            synchronized (s) {
                if (s.account(agent) == null || agent == me) {
                    throw new ApiError(Codes.INVITE_INVALID, "Invalid invitation");
                }
                Account a = s.requireAccount(me);
                if (a.agentId != null && a.agentId != agent) {
                    throw new ApiError(Codes.INVITE_ALREADY_BOUND, "You have already joined another agency");
                }
                a.agentId = agent;
            }
            return null;
        });

        r.get("invitation/event/list", req -> {
            req.userId();
            return home.invitationEvents.deepCopy();
        });
    }

    /** CheckInInfoResp: {@code checkIn} true while today is still to be signed. */
    static JsonObject checkInInfo(HomeState home, long me) {
        int[] day = home.checkInDay(me);
        return Json.obj(
                "checkInDay", day[0],
                "checkIn", day[1] == 1,
                "isNewCheckIn", !home.everCheckedIn(me),
                "rewardsConfig", home.checkInConfig.getAsJsonObject("days").toString(),
                "recommendGiftId", home.checkInConfig.get("recommendGiftId"),
                "recommendGameId", home.checkInConfig.get("recommendGameId"));
    }

    /** Rooms by heat, paged, as ChatRoomPageResp; the owner's account names and pictures the room. */
    private static JsonObject page(State s, List<JsonObject> rooms, Request req) {
        rooms.sort(Comparator.comparingInt((JsonObject o) -> o.get("hot").getAsInt()).reversed());
        int pageNo = Math.max(1, req.queryInt("pageNo") == null ? 1 : req.queryInt("pageNo"));
        int pageSize = Math.max(1, req.queryInt("pageSize") == null ? 20 : req.queryInt("pageSize"));
        JsonArray out = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(rooms.size(), pageNo * pageSize); i++) {
            JsonObject room = rooms.get(i);
            Account owner = s.account(room.get("userId").getAsLong());
            if (owner != null) {
                synchronized (s) {
                    room.addProperty("userNickname", owner.nickname);
                    room.addProperty("userAvatar", owner.avatar);
                }
            }
            room.remove("type");
            room.remove("language");
            room.addProperty("channelId", String.valueOf(room.get("id").getAsLong()));
            out.add(room);
        }
        return Json.obj("list", out, "total", rooms.size());
    }
}
