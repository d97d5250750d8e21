// Stand-in for the Tencent IM SDK, which can't be had here: creates and sends messages through the IM relay, fetches C2C history, and delivers
// received messages to the registered listeners.
package com.tencent.imsdk.v2;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns app calls into relay requests run through RelayClient.io and reports each outcome through
 * a callback. sendMessage checks the message, the login and the target, then stamps the sender and
 * target onto the message. If a sound has no file id yet, it uploads the sound and keeps the
 * returned id, then posts im/send and applies the relay's stored copy to the same object. It
 * returns null only for a null message and otherwise returns the msgID, even when it reports an
 * error. getHistoryMessageList asks for at least one message and adds beforeSeq only when the
 * anchor's seq is positive. dispatch turns polled JSON into messages for each listener, and a
 * listener added twice is kept once.
 */
public class V2TIMMessageManager {
    static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();

    private final CopyOnWriteArrayList<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {}

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return V2TIMMessage.text(text);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        return V2TIMMessage.custom(data, description, extension);
    }

    /** Null when the file does not exist. */
    public V2TIMMessage createImageMessage(String imagePath) {
        if (imagePath == null || !new File(imagePath).isFile()) return null;
        return V2TIMMessage.image(imagePath);
    }

    /** Null when the file does not exist; duration in seconds. */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        if (soundPath == null || !new File(soundPath).isFile()) return null;
        return V2TIMMessage.sound(soundPath, duration);
    }

    /**
     * Sends to {@code receiver} (C2C) or {@code groupID} (group) through {@code im/send}; a sound's
     * bytes are uploaded first ({@code im/file}). On success the same message object carries the
     * relay's msgID, seq and timestamp. Priority, onlineUserOnly and offline push are ignored.
     * Answers the message's id.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (message == null) {
            RelayClient.main(() -> { if (callback != null) callback.onError(6017, "message is null"); });
            return null;
        }
        if (me == null) {
            RelayClient.main(() -> { if (callback != null) callback.onError(RelayClient.ERR_NOT_LOGGED_IN, "not logged in"); });
            return message.getMsgID();
        }
        boolean group = groupID != null && !groupID.isEmpty();
        if (!group && (receiver == null || receiver.isEmpty())) {
            RelayClient.main(() -> { if (callback != null) callback.onError(6017, "receiver and groupID are both empty"); });
            return message.getMsgID();
        }
        message.setSenderAndTarget(me, group ? null : receiver, group ? groupID : null);
        RelayClient.io(() -> {
            try {
                V2TIMSoundElem sound = message.getSoundElem();
                if (sound != null && sound.fileId == null && sound.getPath() != null && new File(sound.getPath()).isFile()) {
                    byte[] bytes = Files.readAllBytes(new File(sound.getPath()).toPath());
                    JSONObject up = (JSONObject) RelayClient.post("im/file", new JSONObject()
                            .put("data", android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)));
                    sound.fileId = up.getString("id");
                }
                JSONObject body = new JSONObject().put("sender", me).put("msg", message.toJson());
                if (group) body.put("groupID", groupID);
                else body.put("receiver", receiver);
                JSONObject stored = (JSONObject) RelayClient.post("im/send", body);
                RelayClient.main(() -> {
                    message.apply(stored, me);
                    if (callback != null) {
                        callback.onProgress(100);
                        callback.onSuccess(message);
                    }
                });
            } catch (RelayClient.RelayException e) {
                RelayClient.main(() -> { if (callback != null) callback.onError(e.code, e.getMessage()); });
            } catch (Exception e) {
                RelayClient.main(() -> { if (callback != null) callback.onError(RelayClient.ERR_NETWORK, String.valueOf(e)); });
            }
        });
        return message.getMsgID();
    }

    /**
     * C2C history with {@code option.userID}, newest first, older than {@code option.lastMsg}
     * when given. Group history is not kept: an empty list.
     */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            V2TIMManager.fail(callback, RelayClient.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        String peer = option == null ? null : option.getUserID();
        if (peer == null || peer.isEmpty()) {
            RelayClient.main(() -> { if (callback != null) callback.onSuccess(new ArrayList<>()); });
            return;
        }
        V2TIMMessage last = option.getLastMsg();
        String q = "im/history?userId=" + RelayClient.enc(me) + "&peer=" + RelayClient.enc(peer)
                + "&count=" + Math.max(1, option.getCount())
                + (last != null && last.getSeq() > 0 ? "&beforeSeq=" + last.getSeq() : "");
        RelayClient.io(() -> {
            try {
                JSONArray a = (JSONArray) RelayClient.get(q, 15_000);
                List<V2TIMMessage> list = new ArrayList<>();
                for (int i = 0; i < a.length(); i++) list.add(V2TIMMessage.fromJson(a.getJSONObject(i), me));
                RelayClient.main(() -> { if (callback != null) callback.onSuccess(list); });
            } catch (RelayClient.RelayException e) {
                V2TIMManager.fail(callback, e.code, e.getMessage());
            } catch (JSONException | RuntimeException e) {
                V2TIMManager.fail(callback, RelayClient.ERR_NETWORK, String.valueOf(e));
            }
        });
    }

    /** From the poll, on the main thread. */
    void dispatch(JSONArray messages, String me) {
        for (int i = 0; i < messages.length(); i++) {
            JSONObject o = messages.optJSONObject(i);
            if (o == null) continue;
            V2TIMMessage m = V2TIMMessage.fromJson(o, me);
            for (V2TIMAdvancedMsgListener l : listeners) l.onRecvNewMessage(m);
        }
    }
}
