// Part of the backend stand-in (stubs/server): gifts (labels, catalogue, backpack, give) and the
// gift push posted to the room's IM group.
package com.fendavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * GiftApi endpoints ({@code gift/*}): label list, gift list of a label, the caller's backpack, and
 * give. Catalogue and lucky-gift rules are the seed files {@code gift_labels.json},
 * {@code gifts.json} and {@code gift_lucky_rules.json}. Replies follow GiftLabelResponse,
 * GiftResponse, BackpackGiftResponse and GiftGiveResponse.
 *
 * <p>Giving debits the sender (coins, experience coins for an experience gift, or backpack
 * stock), adds the spend to the sender's user experience and each receiver's anchor experience,
 * and, in a room, posts the gift push (type 6, RoomGiftPush) to the room's group so every member
 * sees it; a gift worth its {@code allMessageCondition} is also broadcast to the common group.
 * A lucky gift pays its prize back to the sender by the seed's multiplier sequence.
 */
public final class GiftApi {
    private GiftApi() {}

    /** GiftResponse.type of an experience gift, paid with experience coins. */
    static final int EXPERIENCE_GIFT_TYPE = 2;
    /** Type of the big-gift broadcast in the common group. */
    static final int BIG_GIFT_BROADCAST_TYPE = 7;
    /** The room id a private-chat gift is sent with. */
    static final long PRIVATE_CHAT_ROOM_ID = 0L;

    /** The gift area's in-memory state, one per {@link State}. */
    static final class Gifts {
        /** userId → giftId → count in the backpack. */
        final Map<Long, Map<Long, Integer>> backpacks = new HashMap<>();
        /** userId → lucky sends so far (picks the next multiplier). */
        final Map<Long, Integer> luckySends = new HashMap<>();
        /** roomId → userId → coins received in that room. */
        final Map<Long, Map<Long, Long>> received = new HashMap<>();
        long nextBusinessId = 1;
        long lastStamp;

        long stamp(State s) {
            lastStamp = Math.max(lastStamp + 1, s.now());
            return lastStamp;
        }
    }

    private static final Map<State, Gifts> GIFTS = new WeakHashMap<>();

    static Gifts gifts(State s) {
        synchronized (GIFTS) {
            return GIFTS.computeIfAbsent(s, k -> new Gifts());
        }
    }

    /** Puts [count] of a catalogue gift into the user's backpack (rewards, tests). */
    public static void addToBackpack(State s, long userId, long giftId, int count) {
        synchronized (s) {
            if (gift(giftId) == null) throw ApiError.badRequest("unknown gift " + giftId);
            gifts(s).backpacks.computeIfAbsent(userId, k -> new LinkedHashMap<>()).merge(giftId, count, Integer::sum);
        }
    }

    public static void register(Router r, State s) {
        Gifts gifts = gifts(s);

        r.get("gift/label/list", req -> {
            req.userId();
            return Seed.load("gift_labels.json");
        });

        r.get("gift/list", req -> {
            req.userId();
            long labelId = req.requireQueryLong("labelId");
            JsonArray out = new JsonArray();
            for (JsonElement e : catalogue()) {
                JsonObject g = e.getAsJsonObject();
                Long lid = Json.lng(g, "labelId");
                if (lid != null && lid == labelId) out.add(giftResponse(g));
            }
            return out;
        });

        r.get("gift/backpack/list", req -> {
            long me = req.userId();
            synchronized (s) {
                JsonArray out = new JsonArray();
                for (Map.Entry<Long, Integer> e : gifts.backpacks.getOrDefault(me, Map.of()).entrySet()) {
                    if (e.getValue() <= 0) continue;
                    JsonObject g = gift(e.getKey());
                    out.add(Json.obj("giftId", e.getKey(), "giftName", Json.str(g, "giftName"),
                            "image", Json.str(g, "image"), "price", Json.lng(g, "price"),
                            "balance", e.getValue()));
                }
                return out;
            }
        });

        r.post("gift/give", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            long giftId = requireLong(b, "giftId");
            Integer countIn = Json.integer(b, "count");
            int count = countIn == null ? 1 : countIn;
            if (count <= 0) throw ApiError.badRequest("count must be positive");
            List<Long> anchorIds = longs(b.get("anchorIds"));
            if (anchorIds.isEmpty()) throw ApiError.badRequest("anchorIds is required");
            Long roomIdIn = Json.lng(b, "roomId");
            long roomId = roomIdIn == null ? PRIVATE_CHAT_ROOM_ID : roomIdIn;
            boolean backpack = b.has("backpackGift") && !b.get("backpackGift").isJsonNull()
                    && b.get("backpackGift").getAsBoolean();
            Long comboId = Json.lng(b, "comboId");
            Integer comboCount = Json.integer(b, "comboCount");
            String comboHeader = req.header("comboTotal");
            long comboBase = comboHeader == null || comboHeader.isBlank() ? 0L : Long.parseLong(comboHeader.trim());

            synchronized (s) {
                JsonObject g = gift(giftId);
                if (g == null) throw new ApiError(Codes.NOT_FOUND, "No such gift");
                Account sender = s.requireAccount(me);
                List<Account> receivers = new ArrayList<>();
                for (long id : anchorIds) receivers.add(s.requireAccount(id));
                RoomApi.Room room = null;
                if (roomId != PRIVATE_CHAT_ROOM_ID) {
                    room = RoomApi.rooms(s).byId.get(roomId);
                    if (room == null) throw new ApiError(Codes.NOT_FOUND, "No such room");
                }
                long price = Json.lng(g, "price");
                int type = Json.integer(g, "type") == null ? 0 : Json.integer(g, "type");
                boolean experience = type == EXPERIENCE_GIFT_TYPE;
                long cost = price * count * receivers.size();

                // Debit first: a gift nobody can pay for changes nothing.
                if (backpack) {
                    Map<Long, Integer> bag = gifts.backpacks.getOrDefault(me, new HashMap<>());
                    int have = bag.getOrDefault(giftId, 0);
                    int need = count * receivers.size();
                    if (have < need) throw new ApiError(Codes.BAD_REQUEST, "Not enough of this gift in your backpack");
                    bag.put(giftId, have - need);
                } else if (experience) {
                    if (sender.experienceBalance < cost) throw new ApiError(Codes.INSUFFICIENT_BALANCE, "Insufficient balance");
                    sender.experienceBalance -= cost;
                } else {
                    if (sender.balance < cost) throw new ApiError(Codes.INSUFFICIENT_BALANCE, "Insufficient balance");
                    sender.balance -= cost;
                }
                sender.userExp += cost;
                Map<Long, Long> roomReceived = gifts.received.computeIfAbsent(roomId, k -> new HashMap<>());
                for (Account a : receivers) {
                    a.anchorExp += price * count;
                    roomReceived.merge(a.id, price * count, Long::sum);
                }

                // A lucky gift pays back price * count * the sender's next multiplier.
                long prize = 0L;
                JsonObject rules = Seed.load("gift_lucky_rules.json").getAsJsonObject();
                if (type == Json.integer(rules, "luckyGiftType")) {
                    JsonArray multipliers = rules.getAsJsonArray("multipliers");
                    int n = gifts.luckySends.merge(me, 1, Integer::sum);
                    prize = price * count * receivers.size() * multipliers.get((n - 1) % multipliers.size()).getAsLong();
                    sender.balance += prize;
                }
                long comboTotal = comboBase + prize;
                long now = gifts.stamp(s);
                long balance = experience ? sender.experienceBalance : sender.balance;

                Long allMessageCondition = Json.lng(g, "allMessageCondition");
                JsonObject message = Json.obj(
                        "businessId", gifts.nextBusinessId++,
                        "type", type,
                        "title", Json.str(g, "giftName"),
                        "timestamp", now,
                        "content", sender.nickname + " x" + count + " " + Json.str(g, "giftName"),
                        "giftCount", count,
                        "comboTotal", comboTotal,
                        "comboId", comboId,
                        "roomId", roomId,
                        "gift", Json.obj("allMessageCondition", allMessageCondition),
                        "giftPrize", Json.obj("totalPrize", comboTotal));

                if (room != null) {
                    JsonArray anchors = new JsonArray();
                    JsonArray coins = new JsonArray();
                    for (Account a : receivers) {
                        anchors.add(Json.obj("id", a.id, "nickname", a.nickname, "gender", a.gender));
                        coins.add(Json.obj("userId", a.id, "receivedCoins", roomReceived.get(a.id)));
                    }
                    long roomCoin = 0L;
                    for (long v : roomReceived.values()) roomCoin += v;
                    JsonObject pushMessage = Json.obj(
                            "type", type,
                            "title", Json.str(g, "giftName"),
                            "roomId", roomId,
                            "timestamp", now,
                            "giftCount", count,
                            "gift", giftInfo(g),
                            "userInfo", Json.obj("id", sender.id, "nickname", sender.nickname,
                                    "avatar", sender.avatar, "gender", sender.gender),
                            "anchorInfos", anchors,
                            "giftPrize", Json.obj("prizeAmount", prize, "totalPrize", comboTotal),
                            "comboTotal", comboTotal);
                    s.im().postGroupCustom(String.valueOf(roomId), Json.obj(
                            "type", 6,
                            "comboCount", comboCount == null ? count : comboCount,
                            "comboId", comboId,
                            "giftGiveRespVO", Json.obj("balance", balance, "giftGiveMessage", pushMessage),
                            "roomCoin", roomCoin,
                            "userReceivedCoinsDTOS", coins).toString());
                    // A gift worth its allMessageCondition is broadcast (type 7) to the common group.
                    if (allMessageCondition != null && cost >= allMessageCondition) {
                        pushMessage.addProperty("type", BIG_GIFT_BROADCAST_TYPE);
                        s.im().postGroupCustom(s.commonGroup(), pushMessage.toString());
                    }
                }
                return Json.obj("balance", balance, "comboId", comboId, "giftGiveMessage", message);
            }
        });
    }

    // ---- catalogue ----

    private static JsonArray catalogue() {
        return Seed.load("gifts.json").getAsJsonArray();
    }

    static JsonObject gift(long id) {
        for (JsonElement e : catalogue()) {
            JsonObject o = e.getAsJsonObject();
            Long gid = Json.lng(o, "id");
            if (gid != null && gid == id) return o;
        }
        return null;
    }

    private static JsonObject giftResponse(JsonObject g) {
        return Json.obj("id", Json.lng(g, "id"), "giftName", Json.str(g, "giftName"),
                "price", Json.lng(g, "price"), "image", Json.str(g, "image"), "icon", Json.str(g, "icon"),
                "group", Json.str(g, "group"), "isCombo", g.get("isCombo").getAsBoolean(),
                "type", Json.integer(g, "type"), "des", Json.str(g, "des"));
    }

    private static JsonObject giftInfo(JsonObject g) {
        return Json.obj("id", Json.lng(g, "id"), "giftName", Json.str(g, "giftName"),
                "price", Json.lng(g, "price"), "image", Json.str(g, "image"), "icon", Json.str(g, "icon"),
                "animation", Json.str(g, "animation"), "type", Json.integer(g, "type"),
                "isCombo", g.get("isCombo").getAsBoolean(),
                "allMessageCondition", Json.lng(g, "allMessageCondition"));
    }

    // ---- request helpers ----

    private static List<Long> longs(JsonElement e) {
        List<Long> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsLong());
        return out;
    }

    private static long requireLong(JsonObject b, String key) {
        Long v = Json.lng(b, key);
        if (v == null) throw ApiError.badRequest(key + " is required");
        return v;
    }
}
