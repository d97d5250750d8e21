// Stand-in for the Tencent IM SDK, which can't be had here: conversation list, unread counts and conversation events, from the IM relay.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V2TIMConversationManager {
    static final V2TIMConversationManager INSTANCE = new V2TIMConversationManager();

    private final CopyOnWriteArrayList<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();
    /** Conversation ids already handed out (a page or an event), to tell new from changed. */
    private final Set<String> known = new HashSet<>();
    private long lastTotalUnread = -1;

    V2TIMConversationManager() {}

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** C2C conversations, newest first; nextSeq is an offset into that list (0 = first page). */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            V2TIMManager.fail(callback, RelayClient.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        RelayClient.io(() -> {
            try {
                JSONObject page = (JSONObject) RelayClient.get("im/conversations?userId=" + RelayClient.enc(me)
                        + "&nextSeq=" + nextSeq + "&count=" + count, 15_000);
                List<V2TIMConversation> list = parse(page.optJSONArray("list"), me);
                V2TIMConversationResult result = new V2TIMConversationResult(list,
                        page.optLong("nextSeq"), page.optBoolean("isFinished", true));
                RelayClient.main(() -> {
                    remember(list);
                    if (callback != null) callback.onSuccess(result);
                });
            } catch (RelayClient.RelayException e) {
                V2TIMManager.fail(callback, e.code, e.getMessage());
            } catch (RuntimeException e) {
                V2TIMManager.fail(callback, RelayClient.ERR_NETWORK, String.valueOf(e));
            }
        });
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            V2TIMManager.fail(callback, RelayClient.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        RelayClient.io(() -> {
            try {
                long n = ((Number) RelayClient.get("im/unread?userId=" + RelayClient.enc(me), 15_000)).longValue();
                RelayClient.main(() -> {
                    synchronized (this) {
                        lastTotalUnread = n;
                    }
                    if (callback != null) callback.onSuccess(n);
                });
            } catch (RelayClient.RelayException e) {
                V2TIMManager.fail(callback, e.code, e.getMessage());
            } catch (RuntimeException e) {
                V2TIMManager.fail(callback, RelayClient.ERR_NETWORK, String.valueOf(e));
            }
        });
    }

    /**
     * Clears the unread count of a C2C conversation ("c2c_<userID>"); the timestamp and sequence
     * are ignored (everything is read). The change arrives through the conversation listener.
     * Group conversations keep no unread count here: plain success.
     */
    public void cleanConversationUnreadMessageCount(String conversationID, long cleanTimestamp, long cleanSequence,
                                                    V2TIMCallback callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            V2TIMManager.fail(callback, RelayClient.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (conversationID == null || !conversationID.startsWith("c2c_")) {
            V2TIMManager.ok(callback);
            return;
        }
        String peer = conversationID.substring(4);
        RelayClient.io(() -> {
            try {
                RelayClient.post("im/read", new JSONObject().put("userId", me).put("peer", peer));
                V2TIMManager.ok(callback);
            } catch (RelayClient.RelayException e) {
                V2TIMManager.fail(callback, e.code, e.getMessage());
            } catch (JSONException | RuntimeException e) {
                V2TIMManager.fail(callback, RelayClient.ERR_NETWORK, String.valueOf(e));
            }
        });
    }

    // ---------------------------------------------------------------- from the poll (main thread)

    void dispatch(JSONArray conversations, Long totalUnread, String me) {
        List<V2TIMConversation> list = parse(conversations, me);
        List<V2TIMConversation> added = new ArrayList<>();
        List<V2TIMConversation> changed = new ArrayList<>();
        synchronized (this) {
            for (V2TIMConversation c : list) {
                if (known.add(c.getConversationID())) added.add(c);
                else changed.add(c);
            }
        }
        if (!added.isEmpty()) {
            for (V2TIMConversationListener l : listeners) l.onNewConversation(new ArrayList<>(added));
        }
        if (!changed.isEmpty()) {
            for (V2TIMConversationListener l : listeners) l.onConversationChanged(new ArrayList<>(changed));
        }
        if (totalUnread != null) {
            boolean fire;
            synchronized (this) {
                fire = totalUnread != lastTotalUnread;
                lastTotalUnread = totalUnread;
            }
            if (fire) {
                for (V2TIMConversationListener l : listeners) l.onTotalUnreadMessageCountChanged(totalUnread);
            }
        }
    }

    synchronized void reset() {
        known.clear();
        lastTotalUnread = -1;
    }

    private synchronized void remember(List<V2TIMConversation> list) {
        for (V2TIMConversation c : list) known.add(c.getConversationID());
    }

    private static List<V2TIMConversation> parse(JSONArray a, String me) {
        List<V2TIMConversation> out = new ArrayList<>();
        if (a == null) return out;
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) out.add(new V2TIMConversation(o, me));
        }
        return out;
    }
}
