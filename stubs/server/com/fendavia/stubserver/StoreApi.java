// Part of the backend stand-in (stubs/server): decoration store and backpack.
package com.fendavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * GoodsApi endpoints: {@code goods/list} (by shelf tag or decoration type), {@code goods/purchase}
 * (for oneself or as a gift to {@code userId}, whose chat then gets the item-gift card),
 * {@code goods/backpack/list|use|deactivate}; what a user wears, for user info and the rooms area.
 * The catalogue is {@code seed/goods.json}; owned items live in {@link Book}, coins in
 * {@link Account#balance}.
 */
public final class StoreApi {
    private StoreApi() {}

    static final int GOODS_NOT_FOUND = 1005000001;
    static final int BALANCE_NOT_ENOUGH = 1005000002;
    static final int ASSET_NOT_FOUND = 1005000003;
    static final int ASSET_EXPIRED = 1005000004;
    static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /** goods.json types of what a user wears: avatar frame, special id, ride, room theme, profile frame, chat bubble. */
    static final int AVATAR_FRAME = 0;
    static final int PRETTY_NUMBER = 1;
    static final int CAR = 2;
    static final int ROOM_THEME = 3;
    static final int PROFILE_FRAME = 4;
    static final int CHAT_BUBBLE = 7;

    /** One owned item; status 0 idle, 1 in use, 2 expired (GoodsBackpackResp). */
    static final class Asset {
        long id;
        long ownerId;
        JsonObject goods;
        long expiresAt;
        boolean inUse;
    }

    /** The catalogue and everyone's backpack; guarded by the {@link State} lock. */
    static final class Book {
        final Map<Long, JsonObject> goods = new LinkedHashMap<>();
        final List<Asset> assets = new ArrayList<>();
        long nextAssetId = 1;

        Book() {
            for (JsonElement e : Seed.load("goods.json").getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                goods.put(g.get("id").getAsLong(), g);
            }
        }
    }

    private static final Map<State, Book> BOOKS = Collections.synchronizedMap(new WeakHashMap<>());

    /** The catalogue and backpacks of the server that keeps [s]. */
    static Book book(State s) {
        return BOOKS.computeIfAbsent(s, k -> new Book());
    }

    /** AvatarFrameResp of the avatar frame the user wears (in use, not expired), or null. */
    static JsonObject wornFrame(State s, long userId) {
        return worn(s, userId, AVATAR_FRAME);
    }

    /** AvatarFrameResp of the item of [type] the user wears (in use, not expired), or null. */
    static JsonObject worn(State s, long userId, int type) {
        synchronized (s) {
            for (Asset a : book(s).assets) {
                if (a.ownerId != userId || !a.inUse || a.expiresAt <= s.now()
                        || a.goods.get("type").getAsInt() != type) continue;
                return Json.obj("goodsName", Json.str(a.goods, "goodsName"),
                        "goodsImage", Json.str(a.goods, "image"),
                        "animation", Json.str(a.goods, "animation"),
                        "prettyNumber", Json.lng(a.goods, "prettyNumber"), "userId", userId);
            }
            return null;
        }
    }

    public static void register(Router r, State s) {
        Book book = book(s);

        r.get("goods/list", req -> {
            Integer tag = req.queryInt("tag");
            Integer type = req.queryInt("type");
            JsonArray out = new JsonArray();
            for (JsonObject g : book.goods.values()) {
                if (tag != null && !String.valueOf(tag).equals(Json.str(g, "tag"))) continue;
                if (type != null && type != g.get("type").getAsInt()) continue;
                out.add(goodsResp(g));
            }
            return out;
        });

        r.post("goods/purchase", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            Long goodsId = Json.lng(b, "goodsId");
            Integer saleNo = Json.integer(b, "saleNo");
            Long receiverId = Json.lng(b, "userId");
            synchronized (s) {
                Account buyer = s.requireAccount(me);
                JsonObject g = goodsId == null ? null : book.goods.get(goodsId);
                if (g == null) throw new ApiError(GOODS_NOT_FOUND, "This item is no longer sold");
                JsonArray sales = g.getAsJsonArray("sales");
                int index = saleNo == null ? 0 : saleNo;
                if (index < 0 || index >= sales.size()) {
                    throw new ApiError(GOODS_NOT_FOUND, "This price option is no longer sold");
                }
                JsonObject sale = sales.get(index).getAsJsonObject();
                long price = sale.get("price").getAsLong();
                long days = sale.get("validity").getAsLong();
                long owner = me;
                if (receiverId != null && receiverId != me) {
                    ProfileApi.requireOther(s, me, receiverId);
                    owner = receiverId;
                }
                if (buyer.balance < price) {
                    throw new ApiError(BALANCE_NOT_ENOUGH, "Not enough coins");
                }
                buyer.balance -= price;
                grant(book, s, owner, g, days);
                if (owner != me) {
                    // The item-gift card (CustomItemGiftPayload), from the buyer to the receiver.
                    String des = "I sent you a [" + Json.str(g, "goodsName") + "] × " + days
                            + (days == 1 ? " day" : " days") + ". Find it in your backpack.";
                    s.im().postC2CCustom(String.valueOf(owner), String.valueOf(me), Json.obj("type", 58,
                            "des", des, "goodsImage", Json.str(g, "image"), "title", Json.str(g, "goodsName"),
                            "timestamp", s.now()).toString());
                }
                JsonArray out = new JsonArray();
                out.add(goodsResp(g));
                return out;
            }
        });

        r.get("goods/backpack/list", req -> {
            long me = req.userId();
            int type = req.queryInt("type") == null ? -1 : req.queryInt("type");
            synchronized (s) {
                s.requireAccount(me);
                JsonArray out = new JsonArray();
                for (Asset a : book.assets) {
                    if (a.ownerId != me || a.goods.get("type").getAsInt() != type) continue;
                    out.add(backpackResp(s, a));
                }
                return out;
            }
        });

        // Only one item of a type is worn at a time: wearing one takes the others of its type off.
        r.get("goods/backpack/use", req -> {
            long me = req.userId();
            long id = req.requireQueryLong("id");
            synchronized (s) {
                Asset a = ownAsset(book, me, id);
                if (a.expiresAt <= s.now()) throw new ApiError(ASSET_EXPIRED, "This item has expired");
                int type = a.goods.get("type").getAsInt();
                for (Asset other : book.assets) {
                    if (other.ownerId == me && other.goods.get("type").getAsInt() == type) other.inUse = false;
                }
                a.inUse = true;
            }
            return null;
        });

        r.get("goods/backpack/deactivate", req -> {
            long me = req.userId();
            long id = req.requireQueryLong("id");
            synchronized (s) {
                ownAsset(book, me, id).inUse = false;
            }
            return null;
        });
    }

    /** Adds the days to an unexpired item of the same goods, else puts a new item in the backpack. */
    static void grant(Book book, State s, long owner, JsonObject g, long days) {
        long now = s.now();
        for (Asset a : book.assets) {
            if (a.ownerId == owner && a.goods == g && a.expiresAt > now) {
                a.expiresAt += days * DAY_MILLIS;
                return;
            }
        }
        Asset a = new Asset();
        a.id = book.nextAssetId++;
        a.ownerId = owner;
        a.goods = g;
        a.expiresAt = now + days * DAY_MILLIS;
        book.assets.add(a);
    }

    static Asset ownAsset(Book book, long me, long id) {
        for (Asset a : book.assets) {
            if (a.id == id && a.ownerId == me) return a;
        }
        throw new ApiError(ASSET_NOT_FOUND, "This item is not in your backpack");
    }

    /** GoodsResp: sales go out as a JSON string, price is the first option's. */
    static JsonObject goodsResp(JsonObject g) {
        JsonArray sales = g.getAsJsonArray("sales");
        return Json.obj(
                "id", g.get("id").getAsLong(),
                "goodsName", Json.str(g, "goodsName"),
                "image", Json.str(g, "image"),
                "status", 1,
                "price", sales.isEmpty() ? null : sales.get(0).getAsJsonObject().get("price").getAsLong(),
                "sales", sales.toString(),
                "animation", Json.str(g, "animation"),
                "prettyNumber", Json.lng(g, "prettyNumber"),
                "des", Json.str(g, "des"),
                "tag", Json.str(g, "tag"),
                "type", g.get("type").getAsInt(),
                "label", Json.str(g, "label"));
    }

    static JsonObject backpackResp(State s, Asset a) {
        int status = a.expiresAt <= s.now() ? 2 : a.inUse ? 1 : 0;
        return Json.obj(
                "id", a.id,
                "goodsId", a.goods.get("id").getAsLong(),
                "goodsName", Json.str(a.goods, "goodsName"),
                "goodsImage", Json.str(a.goods, "image"),
                "status", status,
                "animation", Json.str(a.goods, "animation"),
                "expiresDate", UserApi.TIME.format(Instant.ofEpochMilli(a.expiresAt).atZone(ZoneId.systemDefault())),
                "prettyNumber", Json.lng(a.goods, "prettyNumber"),
                "sales", a.goods.getAsJsonArray("sales").toString());
    }
}
