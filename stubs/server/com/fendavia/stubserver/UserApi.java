// Part of the backend stand-in (stubs/server): profiles, balances, security password, invitations.
package com.fendavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;

/**
 * UserApi / AppApi / LoginApi user endpoints: {@code user/info/my}, {@code user/info/{userId}},
 * {@code user/info/submit}, {@code user/account/user/balance}, {@code user/account/user/experience/balance},
 * {@code user/pwd/*}, {@code invitation/bind/id}, {@code invitation/bind/relation}.
 * Replies follow MyInfoResponse / PeerUserInfoResp / UserDetailResponse / UserInfoResp.
 */
public final class UserApi {
    private UserApi() {}

    static final String MALE_BIG = "/source/avatar/default/man.png";
    static final String FEMALE_BIG = "/source/avatar/default/women.png";
    static final String MALE_SMALL = "/source/avatar/default/man_small.png";
    static final String FEMALE_SMALL = "/source/avatar/default/women_small.png";
    /** NicknameInputRules */
    static final int NICKNAME_MIN_CHARS = 2;
    static final int NICKNAME_MAX_BYTES = 16;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register(Router r, State s) {
        r.get("user/info/my", req -> myInfo(s, req.userId()));

        // One path, four callers (MyInfoResponse, PeerUserInfoResp, UserDetailResponse): the
        // reply carries the union of their fields. Asked with roomId (the room's user card), it
        // also carries the user's roles in that room, from the rooms area.
        r.get("user/info/{userId}", req -> {
            long me = req.userId();
            long target = parseId(req.pathVar("userId"));
            JsonObject info = target == me ? myInfo(s, me) : otherInfo(s, me, target);
            Long roomId = req.queryLong("roomId");
            if (roomId != null) info.add("roomManageRespVO", RoomApi.roles(s, roomId, me, target));
            return info;
        });

        r.get("user/account/user/balance", req -> {
            long me = req.userId();
            synchronized (s) {
                return s.requireAccount(me).balance;
            }
        });

        r.get("user/account/user/experience/balance", req -> {
            long me = req.userId();
            synchronized (s) {
                return s.requireAccount(me).experienceBalance;
            }
        });

        r.post("user/info/submit", req -> {
            long me = req.userId();
            submitProfile(s, s.requireAccount(me), req.bodyObject());
            return null;
        });

        r.get("user/pwd/existSecurityCode", req -> {
            long me = req.userId();
            synchronized (s) {
                Account a = s.requireAccount(me);
                long freeze = freezeSeconds(s, a);
                return Json.obj(
                        "existSecurityCode", a.securityCode != null,
                        "freezeTime", freeze > 0 ? formatTime(a.securityFrozenUntil) : null,
                        "freezeSeconds", freeze);
            }
        });

        r.post("user/pwd/verifySecurityCode", req -> {
            long me = req.userId();
            String code = Json.requireStr(req.bodyObject(), "securityCode");
            synchronized (s) {
                Account a = s.requireAccount(me);
                if (a.securityCode == null) {
                    throw new ApiError(Codes.SECURITY_CODE_INVALID, "No security password has been set");
                }
                long freeze = freezeSeconds(s, a);
                if (freeze == 0 && a.securityFrozenUntil != 0) {
                    // a freeze that has run out starts a fresh count
                    a.securityFrozenUntil = 0;
                    a.securityErrorCount = 0;
                }
                if (freeze == 0 && a.securityCode.equals(code)) {
                    a.securityErrorCount = 0;
                    return Json.obj("status", true, "securityToken", s.issueSecurityToken(me),
                            "errorCount", 0L, "freezeSeconds", 0L);
                }
                if (freeze == 0) {
                    a.securityErrorCount++;
                    if (a.securityErrorCount >= s.securityMaxErrors) {
                        a.securityFrozenUntil = s.now() + s.securityFreezeMillis;
                        freeze = freezeSeconds(s, a);
                    }
                }
                return Json.obj("status", false,
                        "freezeTime", freeze > 0 ? formatTime(a.securityFrozenUntil) : null,
                        "errorCount", (long) a.securityErrorCount,
                        "freezeSeconds", freeze);
            }
        });

        // The token comes from verifySecurityCode, or from face auth (system/face/liveperson)
        // when no security password exists yet.
        r.post("user/pwd/settingSecurityCode", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            String token = Json.str(b, "securityToken");
            String code = Json.requireStr(b, "securityCode");
            if (!code.matches("\\d{6}")) {
                throw new ApiError(Codes.SECURITY_CODE_INVALID, "The security password must be 6 digits");
            }
            synchronized (s) {
                s.consumeSecurityToken(token, me);
                Account a = s.requireAccount(me);
                a.securityCode = code;
                a.securityErrorCount = 0;
                a.securityFrozenUntil = 0;
            }
            return null;
        });

        // Invitation opened from a link: id is the inviter's user id; answers it back.
        r.get("invitation/bind/id", req -> {
            long me = req.userId();
            long inviter = req.requireQueryLong("id");
            synchronized (s) {
                if (s.account(inviter) == null || inviter == me) {
                    throw new ApiError(Codes.INVITE_INVALID, "Invalid invitation");
                }
                Account a = s.requireAccount(me);
                if (a.invitedBy != null && a.invitedBy != inviter) {
                    throw new ApiError(Codes.INVITE_ALREADY_BOUND, "You have already been invited by someone else");
                }
                a.invitedBy = inviter;
                return inviter;
            }
        });

        // Invite code typed on the complete-profile page.
        r.get("invitation/bind/relation", req -> {
            long me = req.userId();
            String code = req.requireQuery("code").trim();
            synchronized (s) {
                Account inviter = s.accountByInviteCode(code);
                if (inviter == null || inviter.id == me) {
                    throw new ApiError(Codes.INVITE_INVALID, "Invalid invitation code");
                }
                Account a = s.requireAccount(me);
                if (a.invitedBy != null && a.invitedBy != inviter.id) {
                    throw new ApiError(Codes.INVITE_ALREADY_BOUND, "You have already been invited by someone else");
                }
                a.invitedBy = inviter.id;
                return inviter.inviteCode;
            }
        });
    }

    // ---------------------------------------------------------------- replies

    /** MyInfoResponse of the signed-in user (the Mine header). */
    public static JsonObject myInfo(State s, long me) {
        synchronized (s) {
            Account a = s.requireAccount(me);
            int userLevel = level(a.userExp);
            int anchorLevel = level(a.anchorExp);
            // The room I own (rooms area), which the home's create/enter button reads.
            RoomApi.Room owned = RoomApi.rooms(s).ownedBy(me);
            return Json.obj(
                    "userInfoRespVO", userInfo(s, a),
                    "roomId", owned == null ? null : owned.id,
                    "balance", a.balance,
                    "experienceBalance", a.experienceBalance,
                    "integral", 0,
                    "friends", (long) s.friendsOf(me).size(),
                    "fans", (long) s.fansOf(me).size(),
                    "follows", (long) s.followsOf(me).size(),
                    "userExp", a.userExp,
                    "anchorExp", a.anchorExp,
                    "userNextLevelNeedExp", expForLevel(userLevel + 1) - a.userExp,
                    "anchorNextLevelNeedExp", expForLevel(anchorLevel + 1) - a.anchorExp,
                    "isAgent", false,
                    "agentId", a.agentId,
                    "hostCount", 0L,
                    "coinSeller", false,
                    "coinSellerLevel", 0L,
                    "isAnchor", false,
                    "isAdmin", false,
                    "isAdminLevel", 0,
                    "bd", false,
                    "bdLevel", 0,
                    // Order taking and its pending withdrawals (WalletStore, SellerOrderStore).
                    "acceptingOrders", WalletApi.wallet(s).acceptingOrders(me),
                    "acceptingOrdersPermissions", WalletApi.wallet(s).takesOrders(me),
                    "payrollPending", (long) SellerOrderApi.orders(s).pendingOf(me, s.now()),
                    "trialVip", false,
                    "isStarHost", false,
                    "starHostLevel", 0,
                    "gameVipLevel", 0,
                    "regionId", s.regionIdOf(a.country),
                    "authenticated", a.faceChecked,
                    "mandatoryFace", false,
                    "mail", a.mail,
                    "blockStatus", a.disabled);
        }
    }

    /** Another user's page as [me] sees it. */
    public static JsonObject otherInfo(State s, long me, long target) {
        synchronized (s) {
            Account a = s.requireAccount(target);
            return Json.obj(
                    "userInfoRespVO", userInfo(s, a),
                    "friends", (long) s.friendsOf(target).size(),
                    "fans", (long) s.fansOf(target).size(),
                    "follows", (long) s.followsOf(target).size(),
                    "follow", s.isFollowing(me, target),
                    "isBlack", s.isBlocked(me, target),
                    "blackMe", s.isBlocked(target, me),
                    "online", s.online(target),
                    "coinSeller", false,
                    "isAnchor", false,
                    "blockStatus", a.disabled,
                    "regionId", s.regionIdOf(a.country),
                    "giftWall", Json.obj("list", new JsonArray(), "total", 0L));
        }
    }

    /** UserInfoResp of an account; other areas use it for their user lists. */
    public static JsonObject userInfo(State s, Account a) {
        synchronized (s) {
            return Json.obj(
                    "id", a.id,
                    "nickname", a.nickname,
                    "avatar", a.avatar,
                    "avatarBig", a.avatarBig,
                    "gender", a.gender,
                    "sign", a.sign,
                    "country", a.country,
                    "age", age(a.birthday),
                    "birthday", a.birthday,
                    "photoAlbum", a.photoAlbum,
                    "userLevel", level(a.userExp),
                    "anchorLevel", level(a.anchorExp),
                    "vip", a.vipLevel > 0,
                    "vipLevel", a.vipLevel,
                    "isAdminLevel", 0,
                    "coinSeller", false,
                    // What the user wears from the backpack (StoreApi).
                    "avatarFrame", StoreApi.worn(s, a.id, StoreApi.AVATAR_FRAME),
                    "prettyNumber", StoreApi.worn(s, a.id, StoreApi.PRETTY_NUMBER),
                    "profileFrame", StoreApi.worn(s, a.id, StoreApi.PROFILE_FRAME),
                    "car", StoreApi.worn(s, a.id, StoreApi.CAR),
                    "chatBubble", StoreApi.worn(s, a.id, StoreApi.CHAT_BUBBLE),
                    "honorCount", 0L,
                    "honorList", new JsonArray(),
                    "honorRespVOList", new JsonArray());
        }
    }

    // ---------------------------------------------------------------- profile completion

    static void submitProfile(State s, Account a, JsonObject b) {
        String nickname = Json.str(b, "nickname");
        Integer gender = Json.integer(b, "gender");
        String birthday = Json.str(b, "birthday");
        String country = Json.str(b, "country");
        String avatar = Json.str(b, "avatar");
        // The request class says avatarDefault, its caller avatarType: either, 1 = default avatar.
        Integer avatarDefault = Json.integer(b, "avatarDefault");
        if (avatarDefault == null) avatarDefault = Json.integer(b, "avatarType");

        synchronized (s) {
            if (nickname != null) {
                nickname = nickname.trim();
                if (!nickname.equals(a.nickname)) checkNickname(s, nickname);
            }
            if (gender != null && gender != 0 && gender != 1) {
                throw new ApiError(Codes.PROFILE_INVALID, "Unknown gender");
            }
            if (birthday != null) birthday = checkBirthday(birthday);
            if (country != null && s.country(country) == null) {
                throw new ApiError(Codes.PROFILE_INVALID, "Unknown country");
            }

            if (nickname != null) a.nickname = nickname;
            if (gender != null) a.gender = gender;
            if (birthday != null) a.birthday = birthday;
            if (country != null) a.country = s.country(country).get("countryCode").getAsString();
            boolean female = a.gender != null && a.gender == 0;
            if ((avatarDefault != null && avatarDefault == 1) || isDefaultAvatar(avatar)
                    || (avatar == null && isDefaultAvatar(a.avatar))) {
                // default avatar follows the gender
                a.avatar = female ? FEMALE_SMALL : MALE_SMALL;
                a.avatarBig = female ? FEMALE_BIG : MALE_BIG;
            } else if (avatar != null && !avatar.isBlank()) {
                a.avatar = avatar;
                a.avatarBig = avatar;
            }
            a.profileCompleted = a.nickname != null && a.gender != null && a.birthday != null && a.country != null;
        }
    }

    static boolean isDefaultAvatar(String url) {
        if (url == null) return false;
        String path = url.replaceFirst("^https?://[^/]+", "").replaceFirst("[?#].*$", "");
        return path.equals(MALE_BIG) || path.equals(MALE_SMALL) || path.equals(FEMALE_BIG) || path.equals(FEMALE_SMALL);
    }

    // ---------------------------------------------------------------- helpers

    static long parseId(String raw) {
        try {
            return Long.parseLong(raw);
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("Not a user id: " + raw);
        }
    }

    /** Level n needs 100 * n^2 experience. */
    static int level(long exp) {
        return (int) Math.floor(Math.sqrt(Math.max(0, exp) / 100.0));
    }

    static long expForLevel(int level) {
        return 100L * level * level;
    }

    static Integer age(String birthday) {
        if (birthday == null) return null;
        try {
            return (int) ChronoUnit.YEARS.between(LocalDate.parse(birthday), LocalDate.now());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static long freezeSeconds(State s, Account a) {
        long left = a.securityFrozenUntil - s.now();
        return left > 0 ? (left + 999) / 1000 : 0;
    }

    static String formatTime(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    /** A nickname of 2 chars to 16 bytes, free of blocked words (sign-up and profile edit). */
    static void checkNickname(State s, String nickname) {
        int bytes = nickname.getBytes(StandardCharsets.UTF_8).length;
        if (nickname.length() < NICKNAME_MIN_CHARS || bytes > NICKNAME_MAX_BYTES) {
            throw new ApiError(Codes.PROFILE_INVALID, "The nickname must be 2 to 16 bytes long");
        }
        if (s.blockedWordIn(nickname) != null) {
            throw new ApiError(Codes.TEXT_REJECTED, "The nickname contains words that are not allowed");
        }
    }

    /** The birthday without spaces, when it is a past date (yyyy-MM-dd) from 1900 on. */
    static String checkBirthday(String birthday) {
        String day = birthday.replace(" ", "");
        try {
            LocalDate d = LocalDate.parse(day);
            if (d.isAfter(LocalDate.now()) || d.getYear() < 1900) throw new DateTimeParseException("", day, 0);
        } catch (DateTimeParseException e) {
            throw new ApiError(Codes.PROFILE_INVALID, "Invalid birthday");
        }
        return day;
    }
}
