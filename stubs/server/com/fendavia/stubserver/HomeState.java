// Part of the backend stand-in (stubs/server): the home area's state (room lists, check-in days).
package com.fendavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rooms the home pages list (the rooms area's store, {@link RoomApi}), each user's check-in
 * streak, the check-in cycle ({@code seed/checkin.json}) and the invite events. Public methods
 * lock the instance.
 */
public class HomeState {

    /** One user's check-in progress: the day of the cycle last signed and when. */
    private record CheckIn(int day, LocalDate date) {}

    /** Days in one check-in cycle. */
    static final int CYCLE_DAYS = 7;

    private final State state;
    private final Map<Long, CheckIn> checkIns = new HashMap<>();
    final JsonObject checkInConfig;
    final JsonArray invitationEvents;

    public HomeState(State state) {
        this.state = state;
        checkInConfig = Seed.load("checkin.json").getAsJsonObject();
        invitationEvents = Seed.load("invitation_events.json").getAsJsonArray();
    }

    /** All rooms as list entries: heat = the room's seed heat + members inside, online = members inside. */
    public List<JsonObject> rooms() {
        List<JsonObject> out = new ArrayList<>();
        synchronized (state) {
            for (RoomApi.Room room : RoomApi.rooms(state).byId.values()) {
                Account owner = state.account(room.ownerId);
                out.add(Json.obj(
                        "id", room.id, "userId", room.ownerId, "title", room.title, "cover", room.cover,
                        "labelId", room.labelId, "country", owner == null ? null : owner.country,
                        "language", room.languageCode, "type", room.type, "hot", room.heat + room.members.size(),
                        "onlineUser", String.valueOf(room.members.size()), "pwdRoom", room.pwd != null));
            }
        }
        return out;
    }

    /** Today on the stand-in's clock (UTC), so a test that moves the clock moves the check-in day. */
    LocalDate today() {
        return Instant.ofEpochMilli(state.now()).atZone(ZoneOffset.UTC).toLocalDate();
    }

    /**
     * The day of the cycle the user is on today and whether it is still to be signed: signed today
     * keeps that day; signed yesterday moves one on (day 7 wraps to 1); otherwise the cycle restarts.
     */
    public synchronized int[] checkInDay(long userId) {
        CheckIn last = checkIns.get(userId);
        LocalDate today = today();
        if (last != null && last.date.equals(today)) return new int[] {last.day, 0};
        if (last != null && last.date.plusDays(1).equals(today)) {
            return new int[] {last.day % CYCLE_DAYS + 1, 1};
        }
        return new int[] {1, 1};
    }

    public synchronized boolean everCheckedIn(long userId) {
        return checkIns.containsKey(userId);
    }

    /** Signs today's day; returns the day signed, or -1 when today is already signed. */
    public synchronized int signToday(long userId) {
        int[] day = checkInDay(userId);
        if (day[1] == 0) return -1;
        checkIns.put(userId, new CheckIn(day[0], today()));
        return day[0];
    }
}
