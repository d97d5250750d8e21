// Stand-in for the Tencent IM SDK, which can't be had here: the SDK's entry point. Logs in to the backend stand-in's IM relay (system property
// im.relay, default http://127.0.0.1:8787/), then long-polls it on a background thread and delivers messages,
// conversation changes and user-status changes to the listeners on the main thread; groups, profiles, status.
package com.tencent.imsdk.v2;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests go to the relay on a background thread, and callbacks and listeners run on the main
 * thread. Login starts one Poller thread. A later login or a logout retires it by clearing its
 * running flag, and the current check on the main thread drops news from a retired Poller. Nothing
 * here ever calls onKickedOffline, unlike the real SDK, which calls it when the same account logs
 * in on another device.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    private static final int STATUS_LOGINING = 2;
    private static final int STATUS_LOGOUT = 3;

    /** How long one poll may wait at the relay for news. */
    private static final long POLL_WAIT_MS = 20_000L;

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final CopyOnWriteArrayList<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private volatile String loginUser;
    private volatile String userSig;
    private volatile int loginStatus = STATUS_LOGOUT;
    private volatile Poller poller;

    V2TIMManager() {}

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManager.INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return V2TIMConversationManager.INSTANCE;
    }

    /** Nothing to set up: the relay is reached per request. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (listener != null) sdkListeners.addIfAbsent(listener);
    }

    /** The logged-in user id, or null. */
    public String getLoginUser() {
        return loginStatus == V2TIM_STATUS_LOGINED ? loginUser : null;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    /** {@code im/login} (the relay checks the UserSig), then starts polling. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty()) {
            fail(callback, 6017, "userID is empty");
            return;
        }
        stopPolling();
        loginStatus = STATUS_LOGINING;
        RelayClient.io(() -> {
            try {
                JSONObject r = (JSONObject) RelayClient.post("im/login",
                        new JSONObject().put("userId", userID).put("userSig", userSig));
                long cursor = r.optLong("cursor");
                synchronized (this) {
                    loginUser = userID;
                    this.userSig = userSig;
                    loginStatus = V2TIM_STATUS_LOGINED;
                    getConversationManager().reset();
                    Poller p = new Poller(userID, cursor);
                    poller = p;
                    p.start();
                }
                RelayClient.main(() -> {
                    if (callback != null) callback.onSuccess();
                    for (V2TIMSDKListener l : sdkListeners) l.onConnectSuccess();
                });
            } catch (RelayClient.RelayException e) {
                loginStatus = STATUS_LOGOUT;
                fail(callback, e.code, e.getMessage());
            } catch (JSONException | RuntimeException e) {
                loginStatus = STATUS_LOGOUT;
                fail(callback, RelayClient.ERR_NETWORK, String.valueOf(e));
            }
        });
    }

    /** Stops polling and tells the relay; always succeeds locally. */
    public void logout(V2TIMCallback callback) {
        String user = loginUser;
        stopPolling();
        synchronized (this) {
            loginUser = null;
            userSig = null;
            loginStatus = STATUS_LOGOUT;
        }
        getConversationManager().reset();
        RelayClient.io(() -> {
            if (user != null) {
                try {
                    RelayClient.post("im/logout", new JSONObject().put("userId", user));
                } catch (Exception ignored) {
                    // the relay forgets the login anyway once polls stop
                }
            }
            ok(callback);
        });
    }

    /** Joins the group (a room id, or the common broadcast group); the relay creates it on first join. */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        // The message argument goes unused in this stub. The real SDK sends it as the join request
        // text for groups that need approval.
        groupCall("im/group/join", groupID, callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        groupCall("im/group/quit", groupID, callback);
    }

    private void groupCall(String path, String groupID, V2TIMCallback callback) {
        String me = getLoginUser();
        if (me == null) {
            fail(callback, RelayClient.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (groupID == null || groupID.isEmpty()) {
            fail(callback, 6017, "groupID is empty");
            return;
        }
        simplePost(path, () -> new JSONObject().put("userId", me).put("groupID", groupID), callback);
    }

    /** Nickname and avatar the relay then shows for this user (conversations, messages, getUsersInfo). */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        String me = getLoginUser();
        if (me == null) {
            fail(callback, RelayClient.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        simplePost("im/profile", () -> {
            JSONObject b = new JSONObject().put("userId", me);
            if (info != null && info.nickNameSet) b.put("nickName", info.getNickName());
            if (info != null && info.faceUrlSet) b.put("faceUrl", info.getFaceUrl());
            return b;
        }, callback);
    }

    /** Profiles from the relay (what setSelfInfo stored, else the server's account profile). */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        listCall("im/users", userIDList, callback,
                o -> new V2TIMUserFullInfo(RelayClient.str(o, "userID"), RelayClient.str(o, "nickName"),
                        RelayClient.str(o, "faceUrl")));
    }

    /** Changes of these users' status then reach V2TIMSDKListener.onUserStatusChanged. */
    public void subscribeUserStatus(List<String> userIDList, V2TIMCallback callback) {
        statusCall("im/status/subscribe", userIDList, callback);
    }

    public void unsubscribeUserStatus(List<String> userIDList, V2TIMCallback callback) {
        statusCall("im/status/unsubscribe", userIDList, callback);
    }

    /** Online = logged in to the relay and polled within the last minute. */
    public void getUserStatus(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserStatus>> callback) {
        listCall("im/status", userIDList, callback,
                o -> new V2TIMUserStatus(RelayClient.str(o, "userID"), o.optInt("statusType")));
    }

    private void statusCall(String path, List<String> ids, V2TIMCallback callback) {
        String me = getLoginUser();
        if (me == null) {
            fail(callback, RelayClient.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<String> copy = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
        simplePost(path, () -> new JSONObject().put("userId", me).put("ids", new JSONArray(copy)), callback);
    }

    private interface Item<T> {
        T from(JSONObject o);
    }

    private <T> void listCall(String path, List<String> ids, V2TIMValueCallback<List<T>> callback, Item<T> item) {
        StringBuilder csv = new StringBuilder();
        if (ids != null) {
            for (String id : ids) {
                if (id == null || id.isEmpty()) continue;
                if (csv.length() > 0) csv.append(',');
                csv.append(id);
            }
        }
        RelayClient.io(() -> {
            try {
                JSONArray a = (JSONArray) RelayClient.get(path + "?ids=" + RelayClient.enc(csv.toString()), 15_000);
                List<T> out = new ArrayList<>();
                for (int i = 0; i < a.length(); i++) out.add(item.from(a.getJSONObject(i)));
                RelayClient.main(() -> { if (callback != null) callback.onSuccess(out); });
            } catch (RelayClient.RelayException e) {
                fail(callback, e.code, e.getMessage());
            } catch (JSONException | RuntimeException e) {
                fail(callback, RelayClient.ERR_NETWORK, String.valueOf(e));
            }
        });
    }

    private interface Body {
        JSONObject build() throws JSONException;
    }

    private static void simplePost(String path, Body body, V2TIMCallback callback) {
        RelayClient.io(() -> {
            try {
                RelayClient.post(path, body.build());
                ok(callback);
            } catch (RelayClient.RelayException e) {
                fail(callback, e.code, e.getMessage());
            } catch (JSONException | RuntimeException e) {
                fail(callback, RelayClient.ERR_NETWORK, String.valueOf(e));
            }
        });
    }

    static void ok(V2TIMCallback callback) {
        RelayClient.main(() -> { if (callback != null) callback.onSuccess(); });
    }

    static void fail(V2TIMCallback callback, int code, String desc) {
        RelayClient.main(() -> { if (callback != null) callback.onError(code, desc); });
    }

    static void fail(V2TIMValueCallback<?> callback, int code, String desc) {
        RelayClient.main(() -> { if (callback != null) callback.onError(code, desc); });
    }

    // ---------------------------------------------------------------- polling

    private void stopPolling() {
        Poller p;
        synchronized (this) {
            p = poller;
            poller = null;
        }
        if (p != null) p.running = false;
    }

    private boolean current(Poller p) {
        return poller == p && p.running;
    }

    /** Long-polls {@code im/poll} for the logged-in user until logout. */
    private final class Poller extends Thread {
        final String userId;
        long since;
        volatile boolean running = true;

        Poller(String userId, long since) {
            super("im-relay-poll-" + userId);
            setDaemon(true);
            this.userId = userId;
            this.since = since;
        }

        @Override
        public void run() {
            boolean connected = true;
            while (running) {
                try {
                    JSONObject r = (JSONObject) RelayClient.get("im/poll?userId=" + RelayClient.enc(userId)
                            + "&since=" + since + "&wait=" + POLL_WAIT_MS, (int) POLL_WAIT_MS + 15_000);
                    if (!running) break;
                    since = Math.max(since, r.optLong("cursor", since));
                    if (!connected) {
                        connected = true;
                        RelayClient.main(() -> {
                            if (!current(this)) return;
                            for (V2TIMSDKListener l : sdkListeners) l.onConnectSuccess();
                        });
                    }
                    deliver(r);
                } catch (RelayClient.RelayException e) {
                    if (!running) break;
                    if (e.code == RelayClient.ERR_NOT_LOGGED_IN) {
                        relogin();
                        continue;
                    }
                    if (connected) {
                        connected = false;
                        RelayClient.main(() -> {
                            if (!current(this)) return;
                            for (V2TIMSDKListener l : sdkListeners) l.onConnectFailed(e.code, e.getMessage());
                            for (V2TIMSDKListener l : sdkListeners) l.onConnecting();
                        });
                    }
                    pause(1_000);
                } catch (RuntimeException e) {
                    pause(1_000);
                }
            }
        }

        /** The relay lost the login (e.g. it restarted): log in again with the same UserSig. */
        private void relogin() {
            try {
                JSONObject r = (JSONObject) RelayClient.post("im/login",
                        new JSONObject().put("userId", userId).put("userSig", userSig));
                since = r.optLong("cursor");
            } catch (RelayClient.RelayException e) {
                if (e.code == RelayClient.ERR_SIG) {
                    running = false;
                    RelayClient.main(() -> {
                        for (V2TIMSDKListener l : sdkListeners) l.onUserSigExpired();
                    });
                } else {
                    pause(1_000);
                }
            } catch (JSONException | RuntimeException e) {
                pause(1_000);
            }
        }

        private void deliver(JSONObject r) {
            JSONArray messages = r.optJSONArray("messages");
            JSONArray conversations = r.optJSONArray("conversations");
            JSONArray statuses = r.optJSONArray("statuses");
            Long total = r.has("totalUnread") && !r.isNull("totalUnread") ? r.optLong("totalUnread") : null;
            boolean any = (messages != null && messages.length() > 0)
                    || (conversations != null && conversations.length() > 0)
                    || (statuses != null && statuses.length() > 0) || total != null;
            if (!any) return;
            RelayClient.main(() -> {
                if (!current(this)) return;
                if (messages != null) getMessageManager().dispatch(messages, userId);
                if (conversations != null && (conversations.length() > 0 || total != null)) {
                    getConversationManager().dispatch(conversations, total, userId);
                }
                if (statuses != null && statuses.length() > 0) {
                    List<V2TIMUserStatus> list = new ArrayList<>();
                    for (int i = 0; i < statuses.length(); i++) {
                        JSONObject o = statuses.optJSONObject(i);
                        if (o != null) list.add(new V2TIMUserStatus(RelayClient.str(o, "userID"), o.optInt("statusType")));
                    }
                    for (V2TIMSDKListener l : sdkListeners) l.onUserStatusChanged(list);
                }
            });
        }

        private void pause(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                running = false;
            }
        }
    }
}
