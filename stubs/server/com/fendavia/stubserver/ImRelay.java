// Part of the backend stand-in (stubs/server): the IM relay's state (logins, messages, conversations, groups, presence, files).
package com.fendavia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * What the IM SDK stand-in (com.tencent.imsdk.v2) talks to, through {@link ImApi}. Every public
 * method locks this instance; {@link #poll} waits on it, so anything that adds an event or changes
 * presence calls {@code notifyAll()}.
 *
 * <p>Messages travel as JSON objects: {@code msgID, seq, random, timestamp (s), sender, receiver
 * (C2C), groupID (group), elemType, text, customData (base64), customDesc, customExt (base64),
 * imagePath, imageUrl, imageWidth, imageHeight, soundPath, soundFileId, duration, cloudCustomData,
 * nickName, faceUrl (the sender's profile)}. Element types: 1 text, 2 custom, 3 image, 4 sound.
 *
 * <p>Other server areas push the custom JSON the app's push classes read with
 * {@link #postGroupCustom} (all members of a room/broadcast group) and {@link #postC2CCustom}
 * (one user); reach this through {@code state.im()}.
 */
public class ImRelay {

    /** The sender the app treats as the system account (ImConfig.ADMIN_USER_ID). */
    public static final String ADMIN = "administrator";

    public static final int ELEM_TEXT = 1;
    public static final int ELEM_CUSTOM = 2;
    public static final int ELEM_IMAGE = 3;
    public static final int ELEM_SOUND = 4;

    /** V2TIMUserStatus values on the wire. */
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_OFFLINE = 2;
    public static final int STATUS_UNLOGINED = 3;

    /** Error codes the SDK stand-in passes to the app's onError. */
    public static final int ERR_SIG = 70001;
    public static final int ERR_NOT_LOGGED_IN = 6014;

    /** Check the UserSig with State.verifyImSig; a test may turn it off. */
    public volatile boolean checkSig = true;
    /** A user counts as online while logged in and polled within this window. */
    public volatile long onlineWindowMillis = 60_000L;
    /** Longest a poll may wait for news. */
    public volatile long maxPollWaitMillis = 20_000L;

    private static final int MAX_EVENTS_PER_USER = 2000;

    /** One thing a user's poll hands out: a new message, or a conversation that changed. */
    private record Event(long cursor, JsonObject msg, String convPeer) {}

    /** One C2C conversation as its owner sees it. */
    private static final class Conv {
        JsonObject last;
        int unread;
    }

    private final State state;
    private long cursor;
    private long seq;
    private final Map<String, List<Event>> events = new HashMap<>();
    private final Set<String> loggedIn = new HashSet<>();
    private final Map<String, Long> lastSeen = new HashMap<>();
    /** owner -> peer -> conversation */
    private final Map<String, LinkedHashMap<String, Conv>> convs = new HashMap<>();
    /** all C2C messages in send order */
    private final List<JsonObject> c2c = new ArrayList<>();
    private final Set<String> msgIds = new HashSet<>();
    /** group id -> members */
    private final Map<String, LinkedHashSet<String>> groups = new HashMap<>();
    /** subscriber -> target -> status last reported to the subscriber */
    private final Map<String, LinkedHashMap<String, Integer>> subscriptions = new HashMap<>();
    /** profiles set through the SDK (setSelfInfo): userId -> {nickName, faceUrl} */
    private final Map<String, JsonObject> imProfiles = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<BiConsumer<String, String>> quitListeners = new CopyOnWriteArrayList<>();

    public ImRelay(State state) {
        this.state = state;
    }

    // ---------------------------------------------------------------- login / presence

    /** Logs the user in to the relay; answers the cursor the user's first poll starts from. */
    public synchronized long login(String userId, String sig) {
        if (userId == null || userId.isBlank()) throw ApiError.badRequest("Missing userId");
        if (checkSig && !state.verifyImSig(userId, sig)) {
            throw new ApiError(ERR_SIG, "UserSig is invalid or expired");
        }
        loggedIn.add(userId);
        lastSeen.put(userId, state.now());
        notifyAll();
        System.out.println("[stub] im login " + userId);
        return cursor;
    }

    public synchronized void logout(String userId) {
        loggedIn.remove(userId);
        lastSeen.remove(userId);
        notifyAll();
        System.out.println("[stub] im logout " + userId);
    }

    public synchronized boolean isOnline(String userId) {
        Long seen = lastSeen.get(userId);
        return loggedIn.contains(userId) && seen != null && state.now() - seen < onlineWindowMillis;
    }

    public synchronized int statusOf(String userId) {
        if (!loggedIn.contains(userId)) return STATUS_UNLOGINED;
        return isOnline(userId) ? STATUS_ONLINE : STATUS_OFFLINE;
    }

    public synchronized void subscribe(String userId, List<String> targets) {
        LinkedHashMap<String, Integer> m = subscriptions.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        for (String t : targets) m.put(t, statusOf(t));
    }

    public synchronized void unsubscribe(String userId, List<String> targets) {
        LinkedHashMap<String, Integer> m = subscriptions.get(userId);
        if (m == null) return;
        if (targets == null || targets.isEmpty()) m.clear();
        else targets.forEach(m::remove);
    }

    public synchronized JsonArray statuses(List<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) out.add(Json.obj("userID", id, "statusType", statusOf(id)));
        return out;
    }

    // ---------------------------------------------------------------- polling

    /**
     * New messages, changed conversations (with the total unread count) and status changes of
     * subscribed users since {@code since}; waits up to {@code waitMillis} when there is nothing.
     */
    public synchronized JsonObject poll(String userId, long since, long waitMillis) throws InterruptedException {
        if (!loggedIn.contains(userId)) throw new ApiError(ERR_NOT_LOGGED_IN, "Not logged in to IM");
        long deadline = System.currentTimeMillis() + Math.max(0, Math.min(waitMillis, maxPollWaitMillis));
        while (true) {
            lastSeen.put(userId, state.now());
            JsonObject reply = collect(userId, since);
            long left = deadline - System.currentTimeMillis();
            boolean empty = reply.getAsJsonArray("messages").isEmpty()
                    && reply.getAsJsonArray("conversations").isEmpty()
                    && reply.getAsJsonArray("statuses").isEmpty();
            if (!empty || left <= 0 || !loggedIn.contains(userId)) {
                lastSeen.put(userId, state.now());
                return reply;
            }
            wait(left);
        }
    }

    private JsonObject collect(String userId, long since) {
        JsonArray messages = new JsonArray();
        LinkedHashSet<String> peers = new LinkedHashSet<>();
        long newCursor = since;
        for (Event e : events.getOrDefault(userId, List.of())) {
            if (e.cursor <= since) continue;
            newCursor = Math.max(newCursor, e.cursor);
            if (e.msg != null) messages.add(e.msg.deepCopy());
            if (e.convPeer != null) peers.add(e.convPeer);
        }
        JsonArray conversations = new JsonArray();
        for (String peer : peers) {
            JsonObject c = conversation(userId, peer);
            if (c != null) conversations.add(c);
        }
        JsonArray statuses = new JsonArray();
        LinkedHashMap<String, Integer> subs = subscriptions.get(userId);
        if (subs != null) {
            for (Map.Entry<String, Integer> s : subs.entrySet()) {
                int now = statusOf(s.getKey());
                if (now != s.getValue()) {
                    s.setValue(now);
                    statuses.add(Json.obj("userID", s.getKey(), "statusType", now));
                }
            }
        }
        JsonObject o = Json.obj("cursor", newCursor, "messages", messages,
                "conversations", conversations, "statuses", statuses);
        if (!peers.isEmpty()) o.addProperty("totalUnread", totalUnread(userId));
        return o;
    }

    private void addEvent(String userId, JsonObject msg, String convPeer) {
        List<Event> list = events.computeIfAbsent(userId, k -> new ArrayList<>());
        list.add(new Event(++cursor, msg, convPeer));
        if (list.size() > MAX_EVENTS_PER_USER) list.subList(0, list.size() - MAX_EVENTS_PER_USER).clear();
    }

    // ---------------------------------------------------------------- messages

    /**
     * Stores a message from {@code sender} and fans it out: to the receiver (C2C, with its
     * conversation and unread count) or to every member of the group but the sender.
     * Answers the stored message (msgID, seq, timestamp ... filled in).
     */
    public synchronized JsonObject send(String sender, String receiver, String groupId, JsonObject msg) {
        return send(sender, receiver, groupId, msg, true, false);
    }

    /** [echo]: a message posted on the sender's behalf, which the sender's own poll gets too. */
    private JsonObject send(String sender, String receiver, String groupId, JsonObject in,
                            boolean inConversation, boolean echo) {
        boolean group = groupId != null && !groupId.isBlank();
        if (!group && (receiver == null || receiver.isBlank())) {
            throw ApiError.badRequest("Message has neither receiver nor groupID");
        }
        JsonObject m = in == null ? new JsonObject() : in.deepCopy();
        String id = Json.str(m, "msgID");
        if (id == null || id.isBlank() || msgIds.contains(id)) id = "im-" + UUID.randomUUID();
        msgIds.add(id);
        m.addProperty("msgID", id);
        m.addProperty("seq", ++seq);
        if (!m.has("random")) m.addProperty("random", (long) (Math.random() * Integer.MAX_VALUE));
        m.addProperty("timestamp", state.now() / 1000);
        m.addProperty("sender", sender);
        m.remove("receiver");
        m.remove("groupID");
        if (group) m.addProperty("groupID", groupId);
        else m.addProperty("receiver", receiver);
        JsonObject profile = profile(sender);
        m.addProperty("nickName", Json.str(profile, "nickName"));
        m.addProperty("faceUrl", Json.str(profile, "faceUrl"));

        if (group) {
            for (String member : groups.getOrDefault(groupId, new LinkedHashSet<>())) {
                if (!member.equals(sender)) addEvent(member, m, null);
            }
        } else if (!inConversation) {
            // a system push: delivered, but kept out of conversations, unread counts and history
            addEvent(receiver, m, null);
        } else {
            c2c.add(m);
            Conv mine = conv(sender, receiver);
            mine.last = m;
            addEvent(sender, echo ? m : null, receiver);
            if (!receiver.equals(sender)) {
                Conv theirs = conv(receiver, sender);
                theirs.last = m;
                theirs.unread++;
                addEvent(receiver, m, sender);
            }
        }
        notifyAll();
        return m.deepCopy();
    }

    /** Pushes custom JSON to every member of the group (a room id, or the common broadcast group). */
    public synchronized JsonObject postGroupCustom(String groupId, String json) {
        return send(ADMIN, null, groupId, customMessage(json), true, false);
    }

    /**
     * Pushes custom JSON to one user as a C2C message from {@code fromUserId} (null = {@link #ADMIN}).
     * From {@link #ADMIN} (the app's task/notice pushes) it is only delivered: no conversation,
     * unread count or history; from a user it is an ordinary chat message (gift/transfer cards),
     * which that user's own poll gets as well, since the user's app did not send it.
     */
    public synchronized JsonObject postC2CCustom(String toUserId, String fromUserId, String json) {
        String from = fromUserId == null || fromUserId.isBlank() ? ADMIN : fromUserId;
        boolean fromUser = !ADMIN.equals(from);
        return send(from, toUserId, null, customMessage(json), fromUser, fromUser);
    }

    private static JsonObject customMessage(String json) {
        return Json.obj("elemType", ELEM_CUSTOM,
                "customData", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)),
                "customDesc", "", "customExt", "");
    }

    /** C2C history between the two, newest first, older than {@code beforeSeq} when given. */
    public synchronized JsonArray history(String userId, String peer, int count, Long beforeSeq) {
        JsonArray out = new JsonArray();
        for (int i = c2c.size() - 1; i >= 0 && out.size() < count; i--) {
            JsonObject m = c2c.get(i);
            String s = Json.str(m, "sender");
            String r = Json.str(m, "receiver");
            boolean between = (userId.equals(s) && peer.equals(r)) || (userId.equals(r) && peer.equals(s));
            if (!between) continue;
            if (beforeSeq != null && beforeSeq > 0 && m.get("seq").getAsLong() >= beforeSeq) continue;
            out.add(m.deepCopy());
        }
        return out;
    }

    /** Members of the group (for tests and other areas). */
    public synchronized List<String> groupMembers(String groupId) {
        return new ArrayList<>(groups.getOrDefault(groupId, new LinkedHashSet<>()));
    }

    public synchronized void joinGroup(String userId, String groupId) {
        groups.computeIfAbsent(groupId, k -> new LinkedHashSet<>()).add(userId);
    }

    /**
     * Tells [listener] (user id, group id) of every quit, outside this lock: the rooms area drops
     * the member.
     */
    public void onGroupQuit(BiConsumer<String, String> listener) {
        quitListeners.add(listener);
    }

    public void quitGroup(String userId, String groupId) {
        synchronized (this) {
            LinkedHashSet<String> m = groups.get(groupId);
            if (m == null || !m.remove(userId)) return;
        }
        for (BiConsumer<String, String> l : quitListeners) l.accept(userId, groupId);
    }

    // ---------------------------------------------------------------- conversations

    private Conv conv(String owner, String peer) {
        return convs.computeIfAbsent(owner, k -> new LinkedHashMap<>()).computeIfAbsent(peer, k -> new Conv());
    }

    private JsonObject conversation(String owner, String peer) {
        Conv c = convs.getOrDefault(owner, new LinkedHashMap<>()).get(peer);
        if (c == null) return null;
        JsonObject profile = profile(peer);
        return Json.obj("conversationID", "c2c_" + peer, "type", 1, "userID", peer,
                "showName", Json.str(profile, "nickName"), "faceUrl", Json.str(profile, "faceUrl"),
                "unreadCount", c.unread, "lastMessage", c.last == null ? null : c.last.deepCopy());
    }

    /** The user's C2C conversations, newest first; {@code nextSeq} is an offset into that list. */
    public synchronized JsonObject conversations(String userId, long nextSeq, int count) {
        List<Map.Entry<String, Conv>> all = new ArrayList<>(convs.getOrDefault(userId, new LinkedHashMap<>()).entrySet());
        all.sort((a, b) -> Long.compare(seqOf(b.getValue()), seqOf(a.getValue())));
        JsonArray list = new JsonArray();
        int from = (int) Math.max(0, Math.min(nextSeq, all.size()));
        int to = Math.min(all.size(), from + Math.max(1, count));
        for (int i = from; i < to; i++) list.add(conversation(userId, all.get(i).getKey()));
        return Json.obj("list", list, "nextSeq", to, "isFinished", to >= all.size());
    }

    private static long seqOf(Conv c) {
        return c.last == null ? 0 : c.last.get("seq").getAsLong();
    }

    public synchronized long totalUnread(String userId) {
        long n = 0;
        for (Conv c : convs.getOrDefault(userId, new LinkedHashMap<>()).values()) n += c.unread;
        return n;
    }

    /** Clears the unread count of the user's conversation with the peer. */
    public synchronized void markRead(String userId, String peer) {
        Conv c = convs.getOrDefault(userId, new LinkedHashMap<>()).get(peer);
        if (c == null || c.unread == 0) return;
        c.unread = 0;
        addEvent(userId, null, peer);
        notifyAll();
    }

    // ---------------------------------------------------------------- profiles and files

    /** {userID, nickName, faceUrl}: what setSelfInfo stored, else the server's account profile. */
    public synchronized JsonObject profile(String userId) {
        String nick = null;
        String face = null;
        try {
            Account a = state.account(Long.parseLong(userId));
            if (a != null) {
                nick = a.nickname;
                face = a.avatar;
            }
        } catch (NumberFormatException ignored) {
            // not an app user id (e.g. "administrator")
        }
        JsonObject own = imProfiles.get(userId);
        if (own != null) {
            if (Json.str(own, "nickName") != null) nick = Json.str(own, "nickName");
            if (Json.str(own, "faceUrl") != null) face = Json.str(own, "faceUrl");
        }
        return Json.obj("userID", userId, "nickName", nick == null ? "" : nick, "faceUrl", face == null ? "" : face);
    }

    public synchronized void setProfile(String userId, String nickName, String faceUrl) {
        JsonObject own = imProfiles.computeIfAbsent(userId, k -> new JsonObject());
        if (nickName != null) own.addProperty("nickName", nickName);
        if (faceUrl != null) own.addProperty("faceUrl", faceUrl);
    }

    public synchronized String putFile(byte[] bytes) {
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, bytes);
        return id;
    }

    public synchronized byte[] file(String id) {
        return files.get(id);
    }
}
