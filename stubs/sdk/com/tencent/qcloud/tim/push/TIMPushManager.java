// Stand-in for the Tencent TIMPush SDK, which can't be had here: the push service; registration always succeeds and no push ever arrives.
package com.tencent.qcloud.tim.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * registerPush and getRegistrationID answer onSuccess on the main thread (the registration ID is
 * generated locally). Listeners are kept; nothing delivers messages to them.
 */
public final class TIMPushManager {
    private static final TIMPushManager INSTANCE = new TIMPushManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TIMPushListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean disableNotificationInForeground;
    private volatile String registrationId;

    private TIMPushManager() {
    }

    public static TIMPushManager getInstance() {
        return INSTANCE;
    }

    public void registerPush(Context context, int sdkAppId, String appKey, TIMPushCallback<? super String> callback) {
        synchronized (this) {
            if (registrationId == null) registrationId = UUID.randomUUID().toString();
        }
        if (callback != null) main.post(() -> callback.onSuccess(registrationId));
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
}
