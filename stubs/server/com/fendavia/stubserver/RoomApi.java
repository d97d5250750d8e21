// Part of the backend stand-in (stubs/server): voice rooms (create, edit, detail, members, seats,
// apply/invite/lock/mute, admins, kick, silence) and the room pushes posted to the room's IM group.
package com.fendavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * RoomApi endpoints ({@code room/chat/*}): label list, create, edit, detail (entering a room),
 * member page/list, seats (into, out, lock, unlock, mic settings, apply, apply list, agree,
 * reject, reject all, invitation, confirm, specify out), admins, kick-out, silence, password
 * cancel. Replies follow LabelResponse / CreateChatRoomResponse / ChatRoomDetailResponse /
 * ChatRoomMemberResponse / ChatRoomSeatApplyResponse / UserInfoResp / KickOutUserResp.
 *
 * <p>Every change that other members must see is posted to the room's IM group (group id = room
 * id) as the custom JSON that RoomViewModel.dispatchRoomMessage reads: 0/1 seat snapshot, 2/5 mic,
 * 3 member change, 18/19 seat lock, 20 admin, 21 silence, 38 seat layout; a push meant for one
 * user (4 seat invite, 10 apply approved, 22 kicked out) goes to that user alone.
 * There is no leave endpoint: a member who quits the room's IM group is dropped (3 member change).
 */
public final class RoomApi {
    private RoomApi() {}

    /** RoomRepository.ADMIN_TYPE_SET / ADMIN_TYPE_CANCEL. */
    static final int ADMIN_TYPE_SET = 0;
    static final int DEFAULT_SEAT_COUNT = 10;
    static final long FIRST_ROOM_ID = 100_001L;
    /** A kick-out bars the user from the room for this long. */
    static final long KICK_OUT_MILLIS = 24 * 60 * 60 * 1000L;

    /** One seat; an empty seat has a null user. */
    static final class Seat {
        Long userId;
        boolean micOpen;
        boolean locked;
    }

    static final class Room {
        long id;
        long ownerId;
        String title;
        String notifications;
        String cover;
        long labelId;
        Long playId;
        int seatType;
        int seatCount;
        Integer seatLayoutType;
        int seatHotStatus;
        String pwd;
        String languageCode;
        /** ChatRoomType: 0 discover, 1 party; a room made in the app is a discover room. */
        int type;
        /** Seed heat (home_rooms.json); the lists add the members inside. */
        long heat;
        long createdAt;
        final TreeMap<Integer, Seat> seats = new TreeMap<>();
        final LinkedHashSet<Long> members = new LinkedHashSet<>();
        final LinkedHashSet<Long> admins = new LinkedHashSet<>();
        final Set<Long> silenced = new LinkedHashSet<>();
        /** Applicants whose apply was agreed: each may take one seat in a queue room. */
        final Set<Long> approved = new LinkedHashSet<>();
        /** userId → barred until (epoch millis). */
        final Map<Long, Long> kicked = new LinkedHashMap<>();

        Seat seat(int no) {
            return seats.computeIfAbsent(no, k -> new Seat());
        }

        Integer seatOf(long userId) {
            for (Map.Entry<Integer, Seat> e : seats.entrySet()) {
                if (Long.valueOf(userId).equals(e.getValue().userId)) return e.getKey();
            }
            return null;
        }
    }

    /** A seat request: an audience apply ({@code invite == false}) or an owner's invitation. */
    static final class SeatRecord {
        long id;
        long roomId;
        long userId;
        int seatNo;
        boolean invite;
    }

    /**
     * The rooms area's in-memory state, one per {@link State}: the one room store, holding the
     * rooms the home lists seed ({@code seed/home_rooms.json}) and the rooms made in the app.
     */
    static final class Rooms {
        final Map<Long, Room> byId = new LinkedHashMap<>();
        final Map<Long, SeatRecord> records = new LinkedHashMap<>();
        long nextRoomId = FIRST_ROOM_ID;
        long nextRecordId = 1;
        long lastPushAt;

        Rooms() {
            for (JsonElement e : Seed.load("home_rooms.json").getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Room room = new Room();
                room.id = o.get("id").getAsLong();
                room.ownerId = o.get("userId").getAsLong();
                room.title = Json.str(o, "title");
                room.labelId = o.get("labelId").getAsLong();
                room.languageCode = Json.str(o, "language");
                room.type = o.get("type").getAsInt();
                room.heat = o.get("hot").getAsLong();
                room.seatCount = DEFAULT_SEAT_COUNT;
                byId.put(room.id, room);
            }
        }

        Room ownedBy(long userId) {
            for (Room r : byId.values()) if (r.ownerId == userId) return r;
            return null;
        }

        /** Snapshot times must grow, since the app drops a snapshot not newer than the last. */
        long stamp(State s) {
            lastPushAt = Math.max(lastPushAt + 1, s.now());
            return lastPushAt;
        }
    }

    private static final Map<State, Rooms> ROOMS = new WeakHashMap<>();

    static Rooms rooms(State s) {
        synchronized (ROOMS) {
            return ROOMS.computeIfAbsent(s, k -> new Rooms());
        }
    }

    public static void register(Router r, State s) {
        Rooms rooms = rooms(s);

        r.get("room/chat/label/list", req -> labels());

        // Leaving a room is quitting its IM group (no leave endpoint): the member is dropped, and
        // the member list pushed to the room.
        s.im().onGroupQuit((user, group) -> {
            long userId;
            long roomId;
            try {
                userId = Long.parseLong(user);
                roomId = Long.parseLong(group);
            } catch (NumberFormatException e) {
                return;  // not an app user, or not a room's group
            }
            synchronized (s) {
                Room room = rooms.byId.get(roomId);
                if (room == null || !room.members.remove(userId)) return;
                push(s, room, Json.obj("type", 3, "updateType", 2, "userId", userId,
                        "timestamp", rooms.stamp(s), "memberList", memberPage(s, room, 1, 100)));
            }
        });

        r.post("room/chat/create", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            String title = Json.requireStr(b, "title").trim();
            if (title.isEmpty()) throw ApiError.badRequest("title is required");
            Long labelId = Json.lng(b, "labelId");
            if (labelId == null || label(labelId) == null) throw ApiError.badRequest("unknown labelId");
            synchronized (s) {
                s.requireAccount(me);
                if (rooms.ownedBy(me) != null) {
                    throw new ApiError(Codes.BAD_REQUEST, "You already have a room");
                }
                Room room = new Room();
                room.id = rooms.nextRoomId++;
                room.ownerId = me;
                room.createdAt = s.now();
                room.labelId = labelId;
                applyFields(room, b);
                if (room.seatCount <= 0) room.seatCount = DEFAULT_SEAT_COUNT;
                rooms.byId.put(room.id, room);
                return Json.obj("id", room.id, "channelId", String.valueOf(room.id),
                        "txRtcChannelId", room.id, "huanxinRoomId", String.valueOf(room.id));
            }
        });

        r.post("room/chat/edit", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            Long id = Json.lng(b, "id");
            if (id == null) throw ApiError.badRequest("id is required");
            synchronized (s) {
                Room room = requireRoom(rooms, id);
                requireManager(room, me);
                int oldCount = room.seatCount;
                Integer oldLayout = room.seatLayoutType;
                if (b.has("labelId") && !b.get("labelId").isJsonNull()) room.labelId = Json.lng(b, "labelId");
                applyFields(room, b);
                // A new seat count drops the seats beyond it, as the layout push tells the app.
                if (room.seatCount != oldCount || !java.util.Objects.equals(oldLayout, room.seatLayoutType)) {
                    room.seats.keySet().removeIf(no -> no >= room.seatCount);
                    push(s, room, Json.obj("type", 38, "seatLayoutType", room.seatLayoutType,
                            "seatList", seatList(s, room)));
                }
                return null;
            }
        });

        r.get("room/chat/pwd/cancel", req -> {
            long me = req.userId();
            synchronized (s) {
                Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
                requireOwner(room, me);
                room.pwd = null;
                return null;
            }
        });

        // Entering a room is reading its detail: the password and kick-out are checked here, and
        // the user joins the member list, which is pushed to the room.
        r.get("room/chat/detail/{id}", req -> {
            long me = req.userId();
            long id = parseId(req.pathVar("id"));
            synchronized (s) {
                Room room = requireRoom(rooms, id);
                boolean manager = room.ownerId == me || room.admins.contains(me);
                Long until = room.kicked.get(me);
                if (until != null && until > s.now()) {
                    throw new ApiError(Codes.KICKED_OUT_OF_ROOM, "You were kicked out of this room");
                }
                String pwd = req.query("pwd");
                boolean hasPwd = room.pwd != null && !room.pwd.isEmpty();
                if (hasPwd && room.ownerId != me && !room.pwd.equals(pwd)) {
                    throw new ApiError(Codes.ROOM_WRONG_PASSWORD, "Wrong room password");
                }
                boolean joined = room.members.add(me);
                if (joined) {
                    Account a = s.requireAccount(me);
                    push(s, room, Json.obj("type", 3, "updateType", 1, "userId", me,
                            "nickname", a.nickname, "timestamp", rooms.stamp(s),
                            "memberList", memberPage(s, room, 1, 100)));
                }
                return detail(s, room, me, manager);
            }
        });

        r.get("room/chat/member/page", req -> {
            req.userId();
            synchronized (s) {
                Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
                Integer pageNo = req.queryInt("pageNo");
                Integer pageSize = req.queryInt("pageSize");
                Long search = req.queryLong("searchUser");
                if (search != null) {
                    List<JsonObject> hit = new ArrayList<>();
                    if (room.members.contains(search)) hit.add(member(s, search));
                    return Json.page(hit, hit.size());
                }
                return memberPage(s, room, pageNo == null ? 1 : pageNo, pageSize == null ? 20 : pageSize);
            }
        });

        r.get("room/chat/member/list", req -> {
            req.userId();
            synchronized (s) {
                Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
                return memberPage(s, room, 1, Math.max(1, room.members.size()));
            }
        });

        r.get("room/chat/seat/into", req -> {
            long me = req.userId();
            synchronized (s) {
                Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
                int seatNo = requireSeatNo(req, room);
                // Seat 0 is the owner's; a queue room lets only managers take a seat directly.
                if (seatNo == 0 && room.ownerId != me) throw new ApiError(Codes.BAD_REQUEST, "Only the owner can take this seat");
                if (room.seatType == 1 && room.ownerId != me && !room.admins.contains(me)
                        && !room.approved.remove(me)) {
                    throw new ApiError(Codes.BAD_REQUEST, "Apply to take a seat in this room");
                }
                takeSeat(s, rooms, room, me, seatNo);
                return null;
            }
        });

        r.get("room/chat/seat/out", req -> {
            long me = req.userId();
            synchronized (s) {
                Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
                Integer seatNo = room.seatOf(me);
                if (seatNo == null) return null;
                Seat seat = room.seat(seatNo);
                seat.userId = null;
                seat.micOpen = false;
                pushSeats(s, rooms, room, 0, me);
                return null;
            }
        });

        r.post("room/chat/seat/specify/out", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            synchronized (s) {
                Room room = requireRoom(rooms, requireLong(b, "roomId"));
                requireManager(room, me);
                Long target = Json.lng(b, "userId");
                Integer seatNo = target == null ? Json.integer(b, "seatNo") : room.seatOf(target);
                if (seatNo == null || room.seats.get(seatNo) == null || room.seats.get(seatNo).userId == null) {
                    throw new ApiError(Codes.BAD_REQUEST, "Nobody is on that seat");
                }
                Seat seat = room.seat(seatNo);
                long out = seat.userId;
                seat.userId = null;
                seat.micOpen = false;
                pushSeats(s, rooms, room, 0, out);
                return null;
            }
        });

        r.get("room/chat/seat/lock", req -> lock(s, rooms, req, true));
        r.get("room/chat/seat/unlock", req -> lock(s, rooms, req, false));

        // The caller's own seat: status 1 opens the mic, 0 closes it.
        r.get("room/chat/seat/mic/setting", req -> {
            long me = req.userId();
            synchronized (s) {
                Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
                Integer seatNo = room.seatOf(me);
                if (seatNo == null) throw new ApiError(Codes.BAD_REQUEST, "You are not on a seat");
                boolean open = req.queryInt("status") != null && req.queryInt("status") == 1;
                room.seat(seatNo).micOpen = open;
                Integer isOwner = req.queryInt("isOwner");
                push(s, room, Json.obj("type", 2, "roomId", room.id, "userId", me, "seatNo", seatNo,
                        "micStatus", open, "isOwner", isOwner != null && isOwner == 1));
                return null;
            }
        });

        r.get("room/chat/seat/owner/mic/setting", req -> {
            long me = req.userId();
            synchronized (s) {
                Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
                requireManager(room, me);
                int seatNo = requireSeatNo(req, room);
                Seat seat = room.seat(seatNo);
                if (seat.userId == null) throw new ApiError(Codes.BAD_REQUEST, "Nobody is on that seat");
                boolean open = req.queryInt("status") != null && req.queryInt("status") == 1;
                seat.micOpen = open;
                push(s, room, Json.obj("type", 2, "roomId", room.id, "userId", seat.userId,
                        "seatNo", seatNo, "micStatus", open, "isOwner", true));
                return null;
            }
        });

        r.get("room/chat/seat/mic/setting/all", req -> {
            long me = req.userId();
            synchronized (s) {
                Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
                requireManager(room, me);
                boolean open = req.queryInt("status") != null && req.queryInt("status") == 1;
                for (Seat seat : room.seats.values()) {
                    if (seat.userId != null && seat.userId != room.ownerId) seat.micOpen = open;
                }
                push(s, room, Json.obj("type", 5, "roomId", room.id, "micStatus", open));
                return null;
            }
        });

        r.get("room/chat/seat/apply", req -> {
            long me = req.userId();
            synchronized (s) {
                Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
                int seatNo = requireSeatNo(req, room);
                for (SeatRecord rec : rooms.records.values()) {
                    if (!rec.invite && rec.roomId == room.id && rec.userId == me) {
                        throw new ApiError(Codes.BAD_REQUEST, "You have already applied");
                    }
                }
                SeatRecord rec = record(rooms, room, me, seatNo, false);
                push(s, room, Json.obj("type", 8, "roomId", room.id, "userId", me,
                        "nickname", s.requireAccount(me).nickname, "recordId", rec.id));
                return null;
            }
        });

        r.get("room/chat/seat/apply/list", req -> {
            long me = req.userId();
            synchronized (s) {
                Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
                requireManager(room, me);
                JsonArray out = new JsonArray();
                for (SeatRecord rec : rooms.records.values()) {
                    if (rec.invite || rec.roomId != room.id) continue;
                    Account a = s.account(rec.userId);
                    out.add(Json.obj("id", rec.id, "nickname", a == null ? null : a.nickname,
                            "avatar", a == null ? null : a.avatar, "seatNo", rec.seatNo));
                }
                return out;
            }
        });

        // Agreeing tells the applicant alone; the app then takes the seat itself (seat/into).
        r.get("room/chat/seat/agree", req -> {
            long me = req.userId();
            synchronized (s) {
                SeatRecord rec = requireRecord(rooms, req.requireQueryLong("recordId"), false);
                Room room = requireRoom(rooms, rec.roomId);
                requireManager(room, me);
                rooms.records.remove(rec.id);
                int seatNo = freeSeat(room, rec.seatNo);
                s.im().postC2CCustom(String.valueOf(rec.userId), null, Json.obj("type", 10,
                        "roomId", room.id, "seatNo", seatNo).toString());
                // A queue room lets the approved user in through seat/into once.
                room.approved.add(rec.userId);
                return null;
            }
        });

        r.get("room/chat/seat/reject", req -> {
            long me = req.userId();
            synchronized (s) {
                SeatRecord rec = requireRecord(rooms, req.requireQueryLong("recordId"), false);
                requireManager(requireRoom(rooms, rec.roomId), me);
                rooms.records.remove(rec.id);
                return null;
            }
        });

        r.get("room/chat/seat/reject/all", req -> {
            long me = req.userId();
            synchronized (s) {
                Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
                requireManager(room, me);
                rooms.records.values().removeIf(rec -> !rec.invite && rec.roomId == room.id);
                return null;
            }
        });

        r.post("room/chat/seat/invitation", req -> {
            long me = req.userId();
            JsonObject b = req.bodyObject();
            synchronized (s) {
                Room room = requireRoom(rooms, requireLong(b, "roomId"));
                requireManager(room, me);
                long target = requireLong(b, "userId");
                Integer seatNo = Json.integer(b, "seatNo");
                if (!room.members.contains(target)) throw new ApiError(Codes.BAD_REQUEST, "The user is not in the room");
                if (room.seatOf(target) != null) throw new ApiError(Codes.BAD_REQUEST, "The user is already on a seat");
                SeatRecord rec = record(rooms, room, target, freeSeat(room, seatNo == null ? -1 : seatNo), true);
                s.im().postC2CCustom(String.valueOf(target), null, Json.obj("type", 4, "roomId", room.id,
                        "nickname", s.requireAccount(me).nickname, "recordId", rec.id,
                        "seatNo", rec.seatNo).toString());
                return null;
            }
        });

        // The invitee accepts an invitation (or takes an approved apply) by its record.
        r.get("room/chat/seat/confirm", req -> {
            long me = req.userId();
            synchronized (s) {
                SeatRecord rec = rooms.records.get(req.requireQueryLong("recordId"));
                if (rec == null || rec.userId != me) throw new ApiError(Codes.NOT_FOUND, "No such invitation");
                Room room = requireRoom(rooms, rec.roomId);
                rooms.records.remove(rec.id);
                takeSeat(s, rooms, room, me, freeSeat(room, rec.seatNo));
                return null;
            }
        });

        r.get("room/chat/admin/setting", req -> {
            long me = req.userId();
            synchronized (s) {
                Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
                requireOwner(room, me);
                long target = req.requireQueryLong("userId");
                Account a = s.requireAccount(target);
                Integer type = req.queryInt("type");
                boolean set = type == null || type == ADMIN_TYPE_SET;
                if (set) room.admins.add(target); else room.admins.remove(target);
                push(s, room, Json.obj("type", 20, "nickname", a.nickname, "userId", target,
                        "gender", a.gender, "status", set, "timestamp", rooms.stamp(s)));
                return null;
            }
        });

        r.get("room/chat/manage/admin/list", req -> {
            req.userId();
            synchronized (s) {
                Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
                JsonArray out = new JsonArray();
                for (long id : room.admins) out.add(userInfo(s, id));
                return out;
            }
        });

        r.get("room/chat/manage/kickOut", req -> {
            long me = req.userId();
            synchronized (s) {
                Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
                requireManager(room, me);
                long target = req.requireQueryLong("userId");
                if (target == room.ownerId) throw new ApiError(Codes.BAD_REQUEST, "The owner cannot be kicked out");
                room.kicked.put(target, s.now() + KICK_OUT_MILLIS);
                room.members.remove(target);
                Integer seatNo = room.seatOf(target);
                if (seatNo != null) {
                    room.seat(seatNo).userId = null;
                    room.seat(seatNo).micOpen = false;
                    pushSeats(s, rooms, room, 0, target);
                }
                s.im().postC2CCustom(String.valueOf(target), null,
                        Json.obj("type", 22, "roomId", room.id, "timestamp", rooms.stamp(s)).toString());
                push(s, room, Json.obj("type", 3, "updateType", 2, "userId", target,
                        "timestamp", rooms.stamp(s), "memberList", memberPage(s, room, 1, 100)));
                return null;
            }
        });

        r.get("room/chat/manage/kickOut/cancel", req -> {
            long me = req.userId();
            synchronized (s) {
                Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
                requireManager(room, me);
                room.kicked.remove(req.requireQueryLong("userId"));
                return null;
            }
        });

        r.get("room/chat/manage/kickOut/list", req -> {
            long me = req.userId();
            synchronized (s) {
                Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
                requireManager(room, me);
                JsonArray out = new JsonArray();
                for (Map.Entry<Long, Long> e : room.kicked.entrySet()) {
                    long left = (e.getValue() - s.now()) / 1000L;
                    if (left <= 0) continue;
                    JsonObject u = userInfo(s, e.getKey());
                    u.addProperty("endTime", left);
                    out.add(u);
                }
                return out;
            }
        });

        r.get("room/chat/manage/silenced", req -> silence(s, rooms, req, true));
        r.get("room/chat/manage/silenced/cancel", req -> silence(s, rooms, req, false));
    }

    // ---- handlers shared by two paths ----

    private static Object lock(State s, Rooms rooms, Request req, boolean locked) {
        long me = req.userId();
        synchronized (s) {
            Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
            requireManager(room, me);
            int seatNo = requireSeatNo(req, room);
            if (seatNo == 0) throw new ApiError(Codes.BAD_REQUEST, "The owner's seat cannot be locked");
            Seat seat = room.seat(seatNo);
            if (locked && seat.userId != null) throw new ApiError(Codes.BAD_REQUEST, "The seat is taken");
            seat.locked = locked;
            push(s, room, Json.obj("type", locked ? 18 : 19, "seatNo", seatNo));
            return null;
        }
    }

    private static Object silence(State s, Rooms rooms, Request req, boolean on) {
        long me = req.userId();
        synchronized (s) {
            Room room = requireRoom(rooms, req.requireQueryLong("roomId"));
            requireManager(room, me);
            long target = req.requireQueryLong("userId");
            Account a = s.requireAccount(target);
            if (on) room.silenced.add(target); else room.silenced.remove(target);
            push(s, room, Json.obj("type", 21, "nickname", a.nickname, "userId", target,
                    "gender", a.gender, "status", on));
            return null;
        }
    }

    // ---- state changes ----

    private static void applyFields(Room room, JsonObject b) {
        String title = Json.str(b, "title");
        if (title != null && !title.isBlank()) room.title = title.trim();
        if (b.has("notifications")) room.notifications = Json.str(b, "notifications");
        if (b.has("cover")) room.cover = Json.str(b, "cover");
        if (b.has("gameId")) room.playId = Json.lng(b, "gameId");
        Integer seatType = Json.integer(b, "seatType");
        if (seatType != null) room.seatType = seatType;
        Integer seatCount = Json.integer(b, "seatCount");
        if (seatCount != null && seatCount > 0) room.seatCount = seatCount;
        Integer layout = Json.integer(b, "seatLayoutType");
        if (layout != null) room.seatLayoutType = layout;
        Integer hot = Json.integer(b, "seatHotStatus");
        if (hot != null) room.seatHotStatus = hot;
        String pwd = Json.str(b, "pwd");
        if (pwd != null && !pwd.isBlank()) room.pwd = pwd;
        if (b.has("language")) room.languageCode = Json.str(b, "language");
    }

    private static void takeSeat(State s, Rooms rooms, Room room, long userId, int seatNo) {
        Seat seat = room.seat(seatNo);
        if (seat.locked) throw new ApiError(Codes.BAD_REQUEST, "The seat is locked");
        if (seat.userId != null && seat.userId != userId) throw new ApiError(Codes.BAD_REQUEST, "The seat is taken");
        // Taking a seat leaves the one held before.
        Integer old = room.seatOf(userId);
        if (old != null && old != seatNo) {
            room.seat(old).userId = null;
            room.seat(old).micOpen = false;
        }
        room.members.add(userId);
        seat.userId = userId;
        seat.micOpen = true;
        pushSeats(s, rooms, room, 1, userId);
    }

    private static SeatRecord record(Rooms rooms, Room room, long userId, int seatNo, boolean invite) {
        SeatRecord rec = new SeatRecord();
        rec.id = rooms.nextRecordId++;
        rec.roomId = room.id;
        rec.userId = userId;
        rec.seatNo = seatNo;
        rec.invite = invite;
        rooms.records.put(rec.id, rec);
        return rec;
    }

    /** The wanted seat when free and unlocked, else the first such seat after the owner's. */
    private static int freeSeat(Room room, int wanted) {
        if (wanted > 0 && wanted < room.seatCount) {
            Seat seat = room.seats.get(wanted);
            if (seat == null || (seat.userId == null && !seat.locked)) return wanted;
        }
        for (int no = 1; no < room.seatCount; no++) {
            Seat seat = room.seats.get(no);
            if (seat == null || (seat.userId == null && !seat.locked)) return no;
        }
        throw new ApiError(Codes.BAD_REQUEST, "No free seat");
    }

    // ---- replies ----

    /**
     * RoomManageResp of [target] in the room, as [me] sees it: whether I may manage them (the
     * owner or an admin, on anyone but the owner), whether they are an admin, whether muted.
     */
    static JsonObject roles(State s, long roomId, long me, long target) {
        synchronized (s) {
            Room room = requireRoom(rooms(s), roomId);
            boolean manager = room.ownerId == me || room.admins.contains(me);
            return Json.obj("roomAdmin", room.admins.contains(target),
                    "isManage", manager && target != room.ownerId,
                    "silence", room.silenced.contains(target));
        }
    }

    private static JsonObject detail(State s, Room room, long me, boolean manager) {
        Account owner = s.account(room.ownerId);
        JsonObject label = label(room.labelId);
        boolean showPwd = room.ownerId == me;
        return Json.obj(
                "nickname", owner == null ? null : owner.nickname,
                "userId", room.ownerId,
                "avatar", owner == null ? null : owner.avatar,
                "follow", room.ownerId != me && s.isFollowing(me, room.ownerId),
                "roomTitle", room.title,
                "roomCover", room.cover,
                "roomId", room.id,
                "labelTitle", label == null ? null : Json.str(label, "title"),
                "labelId", room.labelId,
                "gameId", room.playId,
                "notifications", room.notifications,
                "languageCode", room.languageCode,
                "seats", seatList(s, room),
                "channelId", String.valueOf(room.id),
                "seatType", room.seatType,
                "seatCount", room.seatCount,
                "crownSeatCount", 0,
                "seatLayoutType", room.seatLayoutType,
                "seatHotStatus", room.seatHotStatus,
                "pwd", showPwd ? room.pwd : null,
                "roomAdmin", manager && room.ownerId != me,
                "firstMember", false,
                "roomCoin", 0L,
                "theme", StoreApi.worn(s, room.ownerId, StoreApi.ROOM_THEME));
    }

    private static JsonArray seatList(State s, Room room) {
        JsonArray out = new JsonArray();
        for (int no = 0; no < room.seatCount; no++) {
            Seat seat = room.seats.get(no);
            JsonObject o = Json.obj("seatNo", no, "seatLock", seat != null && seat.locked, "crownSeat", false);
            if (seat != null && seat.userId != null) {
                Account a = s.account(seat.userId);
                o.addProperty("userId", seat.userId);
                o.addProperty("micStatus", seat.micOpen);
                o.addProperty("receivedCoins", 0L);
                if (a != null) {
                    o.addProperty("nickname", a.nickname);
                    o.addProperty("avatar", a.avatar);
                    if (a.gender != null) o.addProperty("gender", a.gender);
                }
                JsonObject frame = StoreApi.wornFrame(s, seat.userId);
                if (frame != null) o.add("avatarFrame", frame);
            }
            out.add(o);
        }
        return out;
    }

    private static JsonObject member(State s, long id) {
        Account a = s.account(id);
        return Json.obj("id", id,
                "nickname", a == null ? null : a.nickname,
                "avatar", a == null ? null : a.avatar,
                "avatarFrame", StoreApi.wornFrame(s, id),
                "gender", a == null ? null : a.gender,
                "userLevel", 0,
                "vip", false);
    }

    private static JsonObject memberPage(State s, Room room, int pageNo, int pageSize) {
        List<Long> ids = new ArrayList<>(room.members);
        List<JsonObject> page = new ArrayList<>();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < ids.size() && page.size() < pageSize; i++) page.add(member(s, ids.get(i)));
        return Json.page(page, ids.size());
    }

    private static JsonObject userInfo(State s, long id) {
        Account a = s.requireAccount(id);
        return Json.obj("id", id, "nickname", a.nickname, "avatar", a.avatar,
                "avatarBig", a.avatarBig, "gender", a.gender);
    }

    private static JsonArray labels() {
        JsonElement seed = Seed.load("room_labels.json");
        return seed.getAsJsonArray();
    }

    private static JsonObject label(long id) {
        for (JsonElement e : labels()) {
            JsonObject o = e.getAsJsonObject();
            Long lid = Json.lng(o, "id");
            if (lid != null && lid == id) return o;
        }
        return null;
    }

    // ---- pushes ----

    private static void push(State s, Room room, JsonObject payload) {
        s.im().postGroupCustom(String.valueOf(room.id), payload.toString());
    }

    private static void pushSeats(State s, Rooms rooms, Room room, int type, long userId) {
        push(s, room, Json.obj("type", type, "userId", userId, "timestamp", rooms.stamp(s),
                "seatList", seatList(s, room)));
    }

    // ---- checks ----

    private static Room requireRoom(Rooms rooms, long id) {
        Room room = rooms.byId.get(id);
        if (room == null) throw new ApiError(Codes.NOT_FOUND, "No such room");
        return room;
    }

    private static void requireOwner(Room room, long me) {
        if (room.ownerId != me) throw new ApiError(Codes.BAD_REQUEST, "Only the room owner can do this");
    }

    private static void requireManager(Room room, long me) {
        if (room.ownerId != me && !room.admins.contains(me)) {
            throw new ApiError(Codes.BAD_REQUEST, "Only the room owner or an admin can do this");
        }
    }

    private static SeatRecord requireRecord(Rooms rooms, long id, boolean invite) {
        SeatRecord rec = rooms.records.get(id);
        if (rec == null || rec.invite != invite) throw new ApiError(Codes.NOT_FOUND, "No such request");
        return rec;
    }

    private static int requireSeatNo(Request req, Room room) {
        Integer seatNo = req.queryInt("seatNo");
        if (seatNo == null || seatNo < 0 || seatNo >= room.seatCount) throw ApiError.badRequest("bad seatNo");
        return seatNo;
    }

    private static long requireLong(JsonObject b, String key) {
        Long v = Json.lng(b, key);
        if (v == null) throw ApiError.badRequest(key + " is required");
        return v;
    }

    private static long parseId(String raw) {
        try {
            return Long.parseLong(raw);
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("bad id");
        }
    }
}
