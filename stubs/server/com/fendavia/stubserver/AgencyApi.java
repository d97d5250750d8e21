// Part of the backend stand-in (stubs/server): agency invitations and applications answered from a chat.
package com.fendavia.stubserver;

import com.google.gson.JsonObject;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * InvitationApi {@code agent/manage/invitation/agree|reject?systemPushId=} (the invited user
 * answers an agent's invitation); AppApi {@code agent/manage/agree/apply|reject/apply?systemPushId=&msgKey=}
 * (the agent answers a user's application).
 *
 * <p>Agents invite and users apply from the H5 agency pages, which the stand-in does not serve:
 * {@link Store#invite} and {@link Store#apply} record one such push and send its card over the
 * IM relay as the real server does (custom C2C message type 17 for an invitation, 15 for an
 * application, its {@code applyId} being the push's id). Agreeing joins the user to the agent.
 */
public final class AgencyApi {
    private AgencyApi() {}

    static final int TYPE_APPLICATION = 15;
    static final int TYPE_INVITATION = 17;
    public static final int PENDING = 0;
    public static final int AGREED = 1;
    public static final int REJECTED = 2;

    private static final Map<State, Store> STORES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The agency pushes of the server that keeps [s]. */
    public static Store agency(State s) {
        return STORES.computeIfAbsent(s, k -> new Store(k));
    }

    /** One invitation (agent → user) or application (user → agent), by its push id. */
    public static final class Push {
        public final long id;
        public final int type;
        public final long agentId;
        public final long userId;
        public int status = PENDING;

        Push(long id, int type, long agentId, long userId) {
            this.id = id;
            this.type = type;
            this.agentId = agentId;
            this.userId = userId;
        }
    }

    /** Agency pushes and their answers. */
    public static final class Store {
        private final State s;
        private final Map<Long, Push> pushes = new LinkedHashMap<>();
        private long nextId = 1;

        Store(State s) {
            this.s = s;
        }

        /** The agent invites the user: the user's chat with the agent gets an invitation card. */
        public Push invite(long agentId, long userId) {
            return record(TYPE_INVITATION, agentId, userId, agentId, userId,
                    "Agency invitation", "invites you to join the agency");
        }

        /** The user applies to the agent: the agent's chat with the user gets an application card. */
        public Push apply(long userId, long agentId) {
            return record(TYPE_APPLICATION, agentId, userId, userId, agentId,
                    "Agency application", "applies to join your agency");
        }

        public synchronized Push push(long id) {
            return pushes.get(id);
        }

        private Push record(int type, long agentId, long userId, long from, long to, String title, String action) {
            Account sender = s.requireAccount(from);
            s.requireAccount(to);
            Push p;
            synchronized (this) {
                p = new Push(nextId++, type, agentId, userId);
                pushes.put(p.id, p);
            }
            JsonObject card = Json.obj("type", type, "applyId", p.id, "userId", from,
                    "nickname", sender.nickname, "avatar", sender.avatar, "title", title,
                    "content", sender.nickname + " " + action, "status", PENDING, "timestamp", s.now() / 1000);
            s.im().postC2CCustom(String.valueOf(to), String.valueOf(from), card.toString());
            return p;
        }

        /** Answers a pending push of [type] as [me], who must be the one it was sent to. */
        synchronized void answer(long me, long id, int type, boolean agree) {
            Push p = pushes.get(id);
            long answerer = p == null ? -1 : (type == TYPE_INVITATION ? p.userId : p.agentId);
            if (p == null || p.type != type || answerer != me) {
                throw new ApiError(Codes.INVITE_INVALID, "Invalid invitation");
            }
            if (p.status != PENDING) throw new ApiError(Codes.BAD_REQUEST, "Already answered");
            if (agree) {
                Account user = s.requireAccount(p.userId);
                if (user.agentId != null && user.agentId != p.agentId) {
                    throw new ApiError(Codes.INVITE_ALREADY_BOUND, "Already joined another agency");
                }
                user.agentId = p.agentId;
            }
            p.status = agree ? AGREED : REJECTED;
        }
    }

    public static void register(Router r, State s) {
        Store store = agency(s);
        r.get("agent/manage/invitation/agree", req ->
                answer(s, store, req, TYPE_INVITATION, true));
        r.get("agent/manage/invitation/reject", req ->
                answer(s, store, req, TYPE_INVITATION, false));
        r.get("agent/manage/agree/apply", req ->
                answer(s, store, req, TYPE_APPLICATION, true));
        r.get("agent/manage/reject/apply", req ->
                answer(s, store, req, TYPE_APPLICATION, false));
    }

    private static Object answer(State s, Store store, Request req, int type, boolean agree) {
        long me = req.userId();
        long id = req.requireQueryLong("systemPushId");
        synchronized (s) {
            store.answer(me, id, type, agree);
        }
        return null;
    }
}
