// Part of the backend stand-in (stubs/server): profile editing and relations (follow, block, lists).
package com.fendavia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * UserApi profile and relation endpoints: {@code user/info/edit}, {@code user/info/nickname/free},
 * {@code user/info/cancellation}, {@code user/relation/follow|cancel|black|black/cancel} and the
 * pages {@code user/relation/follow|friends|fans/page} (PageResult of UserInfoResp).
 * Follow and block state live in {@link State}; the nickname change count lives here.
 */
public final class ProfileApi {
    private ProfileApi() {}

    /** Nickname changes a user makes for free; later ones cost {@link #NICKNAME_PRICE} coins. */
    static final int FREE_NICKNAME_CHANGES = 1;
    static final long NICKNAME_PRICE = 1000;
    static final int BALANCE_NOT_ENOUGH = 1004000101;
    static final int RELATION_INVALID = 1004000102;
    static final int SIGN_MAX_CHARS = 60;
    static final int ALBUM_MAX = 6;

    public static void register(Router r, State s) {
        // user id -> nickname changes made so far
        Map<Long, Integer> nicknameChanges = new HashMap<>();

        // isFree is true when this change costs amount coins (the app reads it that way);
        // false while a free change is left, amount then being the price of the later ones.
        r.get("user/info/nickname/free", req -> {
            long me = req.userId();
            synchronized (s) {
                s.requireAccount(me);
                boolean paid = nicknameChanges.getOrDefault(me, 0) >= FREE_NICKNAME_CHANGES;
                return Json.obj("isFree", paid, "amount", NICKNAME_PRICE);
            }
        });

        r.post("user/info/edit", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            synchronized (s) {
                Account a = s.requireAccount(me);
                edit(s, a, b, nicknameChanges);
            }
            return null;
        });

        r.get("user/info/cancellation", req -> {
            long me = req.userId();
            synchronized (s) {
                s.requireAccount(me);
                // the app logs out after this; its tokens stop working at once
                s.closeSessionsOf(me);
            }
            return null;
        });

        r.get("user/relation/follow", req -> {
            long me = req.userId();
            long target = req.requireQueryLong("userId");
            synchronized (s) {
                requireOther(s, me, target);
                if (s.isBlocked(target, me)) {
                    throw new ApiError(RELATION_INVALID, "This user has blocked you");
                }
                s.follow(me, target);
            }
            return null;
        });

        r.get("user/relation/cancel", req -> {
            long me = req.userId();
            long target = req.requireQueryLong("userId");
            synchronized (s) {
                requireOther(s, me, target);
                s.unfollow(me, target);
            }
            return null;
        });

        // Blocking also ends the follow both ways, as a block list holds no followers.
        r.get("user/relation/black", req -> {
            long me = req.userId();
            long target = req.requireQueryLong("userId");
            synchronized (s) {
                requireOther(s, me, target);
                s.block(me, target);
                s.unfollow(me, target);
                s.unfollow(target, me);
            }
            return null;
        });

        r.get("user/relation/black/cancel", req -> {
            long me = req.userId();
            long target = req.requireQueryLong("userId");
            synchronized (s) {
                s.requireAccount(me);
                s.unblock(me, target);
            }
            return null;
        });

        // The caller's block list, one page of user infos.
        r.get("user/relation/black/list", req -> {
            long me = req.userId();
            synchronized (s) {
                return page(s, s.blockedBy(me), req);
            }
        });

        r.get("user/relation/follow/page", req -> {
            long me = req.userId();
            synchronized (s) {
                return page(s, s.followsOf(me), req);
            }
        });

        r.get("user/relation/friends/page", req -> {
            long me = req.userId();
            synchronized (s) {
                return page(s, s.friendsOf(me), req);
            }
        });

        // userId is optional: another user's fans, else the caller's.
        r.get("user/relation/fans/page", req -> {
            long me = req.userId();
            Long whose = req.queryLong("userId");
            synchronized (s) {
                return page(s, s.fansOf(whose != null ? whose : me), req);
            }
        });
    }

    static void requireOther(State s, long me, long target) {
        s.requireAccount(me);
        if (target == me || s.account(target) == null) {
            throw new ApiError(Codes.USER_NOT_FOUND, "User not found");
        }
    }

    /** One page of users, newest id first, filtered by nickname or id when searchKeyword is given. */
    static JsonObject page(State s, Set<Long> ids, Request req) {
        String keyword = req.query("searchKeyword");
        Integer pageNo = req.queryInt("pageNo");
        Integer pageSize = req.queryInt("pageSize");
        int no = pageNo == null || pageNo < 1 ? 1 : pageNo;
        int size = pageSize == null || pageSize < 1 ? 20 : pageSize;
        List<Account> users = new ArrayList<>();
        for (long id : ids) {
            Account a = s.account(id);
            if (a == null) continue;
            if (keyword != null && !keyword.isBlank()) {
                String k = keyword.trim().toLowerCase(Locale.ROOT);
                boolean hit = String.valueOf(a.id).contains(k)
                        || (a.nickname != null && a.nickname.toLowerCase(Locale.ROOT).contains(k));
                if (!hit) continue;
            }
            users.add(a);
        }
        users.sort(Comparator.comparingLong((Account a) -> a.id).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (int i = (no - 1) * size; i < Math.min(users.size(), no * size); i++) {
            list.add(UserApi.userInfo(s, users.get(i)));
        }
        return Json.page(list, users.size());
    }

    /** Applies the given fields of EditUserInfoRequest; absent fields stay as they are. */
    static void edit(State s, Account a, JsonObject b, Map<Long, Integer> nicknameChanges) {
        String nickname = Json.str(b, "nickname");
        String sign = Json.str(b, "sign");
        String birthday = Json.str(b, "birthday");
        String country = Json.str(b, "country");
        String avatar = Json.str(b, "avatar");
        String avatarBig = Json.str(b, "avatarBig");
        String album = Json.str(b, "photoAlbum");

        long fee = 0;
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.equals(a.nickname)) {
                nickname = null;
            } else {
                UserApi.checkNickname(s, nickname);
                if (nicknameChanges.getOrDefault(a.id, 0) >= FREE_NICKNAME_CHANGES) fee = NICKNAME_PRICE;
                if (fee > a.balance) {
                    throw new ApiError(BALANCE_NOT_ENOUGH, "Not enough coins to change the nickname");
                }
            }
        }
        if (sign != null) {
            sign = sign.trim();
            if (sign.length() > SIGN_MAX_CHARS) {
                throw new ApiError(Codes.PROFILE_INVALID, "The signature is too long");
            }
            if (s.blockedWordIn(sign) != null) {
                throw new ApiError(Codes.TEXT_REJECTED, "The signature contains words that are not allowed");
            }
        }
        if (birthday != null) birthday = UserApi.checkBirthday(birthday);
        if (country != null && s.country(country) == null) {
            throw new ApiError(Codes.PROFILE_INVALID, "Unknown country");
        }
        if (album != null && !album.isBlank()) {
            // the album is a JSON array of image URLs (PhotoAlbumJson)
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(album);
            } catch (RuntimeException e) {
                parsed = null;
            }
            if (parsed == null || !parsed.isJsonArray()) {
                throw new ApiError(Codes.PROFILE_INVALID, "The album must be a list of images");
            }
            if (parsed.getAsJsonArray().size() > ALBUM_MAX) {
                throw new ApiError(Codes.PROFILE_INVALID, "At most " + ALBUM_MAX + " photos");
            }
        }

        if (nickname != null) {
            a.nickname = nickname;
            a.balance -= fee;
            nicknameChanges.merge(a.id, 1, Integer::sum);
        }
        if (sign != null) a.sign = sign;
        if (birthday != null) a.birthday = birthday;
        if (country != null) a.country = s.country(country).get("countryCode").getAsString();
        if (avatar != null && !avatar.isBlank()) {
            a.avatar = avatar;
            a.avatarBig = avatarBig != null && !avatarBig.isBlank() ? avatarBig : avatar;
        } else if (avatarBig != null && !avatarBig.isBlank()) {
            a.avatarBig = avatarBig;
        }
        if (album != null) a.photoAlbum = album;
    }
}
