// Stand-in for the Tencent TIMPush SDK, which can't be had here: the push service. Registers the device with the backend stand-in's push service (system property im.relay, as the IM stand-in) for the logged-in IM user, then long-polls it and hands each push to the listeners on the main thread.
package com.tencent.qcloud.tim.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tencent.imsdk.v2.RelayClient;
import com.tencent.imsdk.v2.RelayClient.RelayException;
import com.tencent.imsdk.v2.V2TIMManager;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * registerPush and getRegistrationID answer on the main thread; the registration ID is the push
 * service's. Pushes reach the listeners while the app runs (no system notifications here).
 */
public final class TIMPushManager {
    private static final TIMPushManager INSTANCE = new TIMPushManager();

    /** How long one poll may wait at the push service. */
    private static final long POLL_WAIT_MS = 20_000L;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TIMPushListener> listeners = new CopyOnWriteArrayList<>();
    /** This device, as the push service knows it. */
    private final String device = UUID.randomUUID().toString();
    private volatile boolean disableNotificationInForeground;
    private volatile String registrationId;
    private volatile Poller poller;

    private TIMPushManager() {
    }

    public static TIMPushManager getInstance() {
        return INSTANCE;
    }

    /** Registers this device for the logged-in IM user (the push service needs the IM login). */
    public void registerPush(Context context, int sdkAppId, String appKey, TIMPushCallback<? super String> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            if (callback != null) main.post(() -> callback.onError(RelayClient.ERR_NOT_LOGGED_IN, "IM not logged in", null));
            return;
        }
        Thread t = new Thread(() -> {
            try {
                JSONObject data = (JSONObject) RelayClient.post("push/register",
                        new JSONObject().put("device", device).put("userId", user));
                String id = data.getString("registrationId");
                synchronized (this) {
                    registrationId = id;
                    if (poller != null) poller.running = false;
                    poller = new Poller(id);
                    poller.start();
                }
                if (callback != null) main.post(() -> callback.onSuccess(id));
            } catch (RelayException | JSONException | RuntimeException e) {
                if (callback != null) main.post(() -> callback.onError(RelayClient.ERR_NETWORK, String.valueOf(e), null));
            }
        }, "tim-push-register");
        t.setDaemon(true);
        t.start();
    }

    public void getRegistrationID(TIMPushCallback<? super String> callback) {
        final String id = registrationId;
        if (callback == null) return;
        if (id == null) main.post(() -> callback.onError(-1, "push not registered", null));
        else main.post(() -> callback.onSuccess(id));
    }

    public void disablePostNotificationInForeground(boolean disable) {
        this.disableNotificationInForeground = disable;
    }

    public void addPushListener(TIMPushListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removePushListener(TIMPushListener listener) {
        listeners.remove(listener);
    }

    /** Long-polls the push service for one registration until a newer one replaces it. */
    private final class Poller extends Thread {
        final String id;
        volatile boolean running = true;

        Poller(String id) {
            super("tim-push-poll");
            setDaemon(true);
            this.id = id;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    JSONObject data = (JSONObject) RelayClient.get("push/poll?registrationId="
                            + RelayClient.enc(id) + "&wait=" + POLL_WAIT_MS, (int) POLL_WAIT_MS + 15_000);
                    JSONArray pushes = data.optJSONArray("pushes");
                    if (!running || pushes == null) continue;
                    for (int i = 0; i < pushes.length(); i++) {
                        JSONObject p = pushes.getJSONObject(i);
                        TIMPushMessage m = new TIMPushMessage(p.optString("messageID"), p.optString("title"),
                                p.optString("desc"), p.optString("ext"));
                        main.post(() -> {
                            for (TIMPushListener l : listeners) l.onRecvPushMessage(m);
                        });
                    }
                } catch (RelayException e) {
                    if (e.code != RelayClient.ERR_NETWORK) running = false; // the registration is gone
                    else pause();
                } catch (JSONException | RuntimeException e) {
                    pause();
                }
            }
        }

        /** After a failed poll: waits a second before the next. */
        private void pause() {
            try {
                Thread.sleep(1_000);
            } catch (InterruptedException ie) {
                running = false;
            }
        }
    }
}
