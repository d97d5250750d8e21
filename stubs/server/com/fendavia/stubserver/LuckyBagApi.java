// Part of the backend stand-in (stubs/server): lucky bags (coin red packets) sent in a room, their
// claims and records, and the pushes posted to the room's IM group.
package com.fendavia.stubserver;

import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Lucky-bag endpoints ({@code campaign/coin/red/*}): send, open (claim), the room's list and the
 * caller's records page. Replies follow CoinRedPacketInfo ({@code status} 0 active, 1 finished,
 * 2 expired).
 *
 * <p>Sending debits the sender's coins for the whole bag; each claim takes an equal share (the
 * last share takes the remainder) once the bag has opened, credits the claimer, and a bag of type
 * 1 only opens for users who follow the room's host. Pushes to the room: 48 when a bag is sent,
 * 52 when its last share is claimed, 50 when it expires; a bag expires {@link #EXPIRE_MILLIS}
 * after it opens and its unclaimed coins go back to the sender.
 */
public final class LuckyBagApi {
    private LuckyBagApi() {}

    /** SendRedPacketRequest.type: only the host's followers can claim. */
    static final int TYPE_FOLLOW_HOST = 1;
    static final long EXPIRE_MILLIS = 24 * 60 * 60 * 1000L;
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    static final class Bag {
        long id;
        long roomId;
        long userId;
        long totalCoins;
        int redCount;
        int openTiming;
        int type;
        long createdAt;
        long openAt;
        long returned;
        boolean expired;
        /** userId → coins claimed, in claim order. */
        final Map<Long, Long> claims = new LinkedHashMap<>();

        long claimed() {
            long sum = 0;
            for (long v : claims.values()) sum += v;
            return sum;
        }

        int status() {
            if (expired) return 2;
            return claims.size() >= redCount ? 1 : 0;
        }
    }

    static final class Bags {
        final Map<Long, Bag> byId = new LinkedHashMap<>();
        long nextId = 1;
    }

    private static final Map<State, Bags> BAGS = new WeakHashMap<>();

    static Bags bags(State s) {
        synchronized (BAGS) {
            return BAGS.computeIfAbsent(s, k -> new Bags());
        }
    }

    public static void register(Router r, State s) {
        Bags bags = bags(s);

        r.post("campaign/coin/red/send", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            synchronized (s) {
                Long roomId = Json.lng(b, "roomId");
                RoomApi.Room room = roomId == null ? null : RoomApi.rooms(s).byId.get(roomId);
                if (room == null) throw new ApiError(Codes.NOT_FOUND, "No such room");
                Long total = Json.lng(b, "totalCoins");
                Integer count = Json.integer(b, "redCount");
                if (total == null || total <= 0 || count == null || count <= 0 || total < count) {
                    throw ApiError.badRequest("totalCoins and redCount must be positive, at least one coin a share");
                }
                Account sender = s.requireAccount(me);
                if (sender.balance < total) throw new ApiError(Codes.INSUFFICIENT_BALANCE, "Insufficient balance");
                sender.balance -= total;
                Bag bag = new Bag();
                bag.id = bags.nextId++;
                bag.roomId = room.id;
                bag.userId = me;
                bag.totalCoins = total;
                bag.redCount = count;
                Integer timing = Json.integer(b, "openTiming");
                bag.openTiming = timing == null ? 0 : Math.max(0, timing);
                Integer type = Json.integer(b, "type");
                bag.type = type == null ? 0 : type;
                bag.createdAt = s.now();
                bag.openAt = bag.createdAt + bag.openTiming * 1000L;
                bags.byId.put(bag.id, bag);
                push(s, bag, 48);
                return null;
            }
        });

        r.get("campaign/coin/red/open", req -> {
            long me = req.userId();
            synchronized (s) {
                Bag bag = bags.byId.get(req.requireQueryLong("recordId"));
                if (bag == null) throw new ApiError(Codes.NOT_FOUND, "No such lucky bag");
                expire(s, bag);
                if (bag.claims.containsKey(me)) throw new ApiError(Codes.BAD_REQUEST, "You already claimed this lucky bag");
                if (bag.status() != 0) throw new ApiError(Codes.BAD_REQUEST, "This lucky bag is over");
                if (s.now() < bag.openAt) throw new ApiError(Codes.BAD_REQUEST, "This lucky bag is not open yet");
                RoomApi.Room room = RoomApi.rooms(s).byId.get(bag.roomId);
                if (bag.type == TYPE_FOLLOW_HOST && room != null && room.ownerId != me
                        && !s.isFollowing(me, room.ownerId)) {
                    throw new ApiError(Codes.BAD_REQUEST, "Follow the host to claim this lucky bag");
                }
                long left = bag.totalCoins - bag.claimed();
                int sharesLeft = bag.redCount - bag.claims.size();
                long coins = sharesLeft == 1 ? left : bag.totalCoins / bag.redCount;
                bag.claims.put(me, coins);
                s.requireAccount(me).balance += coins;
                if (bag.status() == 1) push(s, bag, 52);
                return coins;
            }
        });

        r.get("campaign/coin/red/room/list", req -> {
            req.userId();
            long roomId = req.requireQueryLong("roomId");
            synchronized (s) {
                List<JsonObject> out = new ArrayList<>();
                for (Bag bag : bags.byId.values()) {
                    if (bag.roomId != roomId) continue;
                    expire(s, bag);
                    if (bag.status() == 0) out.add(info(s, bag));
                }
                return Json.array(out);
            }
        });

        // The caller's records: the bags they sent, newest first.
        r.get("campaign/coin/red/page/my", req -> {
            long me = req.userId();
            Integer pageNo = req.queryInt("pageNo");
            Integer pageSize = req.queryInt("pageSize");
            int no = pageNo == null || pageNo < 1 ? 1 : pageNo;
            int size = pageSize == null || pageSize < 1 ? 20 : pageSize;
            synchronized (s) {
                List<Bag> mine = new ArrayList<>();
                for (Bag bag : bags.byId.values()) {
                    if (bag.userId != me) continue;
                    expire(s, bag);
                    mine.add(0, bag);
                }
                List<JsonObject> page = new ArrayList<>();
                for (int i = (no - 1) * size; i < mine.size() && page.size() < size; i++) page.add(info(s, mine.get(i)));
                return Json.page(page, mine.size());
            }
        });
    }

    /** An open bag past its time expires; what nobody claimed goes back to the sender. */
    private static void expire(State s, Bag bag) {
        if (bag.expired || bag.status() != 0 || s.now() < bag.openAt + EXPIRE_MILLIS) return;
        bag.expired = true;
        bag.returned = bag.totalCoins - bag.claimed();
        s.requireAccount(bag.userId).balance += bag.returned;
        push(s, bag, 50);
    }

    private static JsonObject info(State s, Bag bag) {
        Account a = s.account(bag.userId);
        return Json.obj("id", bag.id, "totalCoins", bag.totalCoins,
                "createTime", TIME.format(Instant.ofEpochMilli(bag.createdAt)),
                "status", bag.status(), "redCount", bag.redCount, "returned", bag.returned,
                "claimed", bag.claimed(), "type", bag.type,
                "openTiming", (int) Math.max(0, (bag.openAt - s.now()) / 1000L),
                "openTimestamp", bag.openAt, "userId", bag.userId,
                "nickname", a == null ? null : a.nickname, "avatar", a == null ? null : a.avatar);
    }

    private static void push(State s, Bag bag, int type) {
        s.im().postGroupCustom(String.valueOf(bag.roomId),
                Json.obj("type", type, "roomId", bag.roomId, "id", bag.id, "recordId", bag.id).toString());
    }
}
