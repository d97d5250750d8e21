// Part of the backend stand-in (stubs/server): the room chat extras the room screen calls beside
// RoomApi — the VIP bullet screen.
package com.fendavia.stubserver;

import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Bullet screen ({@code user/vip/equity/bullet/screen}, {@code .../count}).
 *
 * <p>A bullet screen uses one of the day's free sends of its channel, else costs the channel's
 * price from the balance. It is posted as the custom JSON that RoomViewModel.parseBulletScreen
 * reads: type 28 (room) to the room's IM group, or 29 (global) to the common group, {@code free}
 * false since a bullet screen always flies across the screen.
 */
public final class RoomChatApi {
    private RoomChatApi() {}

    /** RoomMessageChannel.ROOM / GLOBAL apiType. */
    static final int CHANNEL_ROOM = 0;
    static final int CHANNEL_GLOBAL = 1;
    /** Free sends per day, the same for every account whatever its VIP level. */
    static final long ROOM_FREE_PER_DAY = 3;
    static final long GLOBAL_FREE_PER_DAY = 1;
    static final long ROOM_PRICE = 100;
    static final long GLOBAL_PRICE = 1000;
    static final int MAX_LENGTH = 200;

    /** Sends used today, per user and channel. */
    static final class Usage {
        LocalDate day;
        long room;
        long global;
    }

    private static final Map<State, Map<Long, Usage>> USAGE = new WeakHashMap<>();

    private static Usage usage(State s, long userId) {
        Map<Long, Usage> byUser;
        synchronized (USAGE) {
            byUser = USAGE.computeIfAbsent(s, k -> new HashMap<>());
        }
        Usage u = byUser.computeIfAbsent(userId, k -> new Usage());
        LocalDate today = LocalDate.ofInstant(java.time.Instant.ofEpochMilli(s.now()), ZoneOffset.UTC);
        if (!today.equals(u.day)) {
            u.day = today;
            u.room = 0;
            u.global = 0;
        }
        return u;
    }

    public static void register(Router r, State s) {
        RoomApi.Rooms rooms = RoomApi.rooms(s);

        r.get("user/vip/equity/bullet/screen/count", req -> {
            long me = req.userId();
            synchronized (s) {
                s.requireAccount(me);
                Usage u = usage(s, me);
                return Json.obj("roomBulletScreenCount", Math.max(0, ROOM_FREE_PER_DAY - u.room),
                        "globalBulletScreenCount", Math.max(0, GLOBAL_FREE_PER_DAY - u.global),
                        "roomBulletScreenPrice", ROOM_PRICE,
                        "globalBulletScreenPrice", GLOBAL_PRICE);
            }
        });

        r.post("user/vip/equity/bullet/screen", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            String content = Json.requireStr(b, "content").trim();
            if (content.isEmpty() || content.length() > MAX_LENGTH) throw ApiError.badRequest("bad content");
            Integer type = Json.integer(b, "type");
            boolean global = type != null && type == CHANNEL_GLOBAL;
            if (type != null && type != CHANNEL_ROOM && !global) throw ApiError.badRequest("bad type");
            Long roomId = Json.lng(b, "roomId");
            synchronized (s) {
                Account a = s.requireAccount(me);
                RoomApi.Room room = roomId == null ? null : rooms.byId.get(roomId);
                if (room == null) throw new ApiError(Codes.NOT_FOUND, "No such room");
                if (!room.members.contains(me)) throw new ApiError(Codes.BAD_REQUEST, "You are not in the room");
                if (room.silenced.contains(me)) throw new ApiError(Codes.BAD_REQUEST, "You are muted in this room");
                if (s.blockedWordIn(content) != null) throw new ApiError(Codes.TEXT_REJECTED, "The text was rejected");
                Usage u = usage(s, me);
                long used = global ? u.global : u.room;
                long free = global ? GLOBAL_FREE_PER_DAY : ROOM_FREE_PER_DAY;
                if (used >= free) {
                    long price = global ? GLOBAL_PRICE : ROOM_PRICE;
                    if (a.balance < price) throw new ApiError(Codes.INSUFFICIENT_BALANCE, "Insufficient balance");
                    a.balance -= price;
                }
                if (global) u.global++; else u.room++;
                // One to all rooms goes to the common group every app joins, as GiftApi's broadcasts.
                s.im().postGroupCustom(global ? s.commonGroup() : String.valueOf(room.id), Json.obj("type", global ? 29 : 28,
                        "text", content, "nickname", a.nickname, "gender", a.gender, "free", false,
                        "userId", me, "vip", false).toString());
                return null;
            }
        });
    }
}
