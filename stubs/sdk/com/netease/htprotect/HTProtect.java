// Stand-in for the NetEase HTProtect (Yidun risk) SDK, which can't be had here: a device risk-token service; tokens are generated locally.
package com.netease.htprotect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.netease.htprotect.callback.GetTokenCallback;
import com.netease.htprotect.callback.HTPCallback;
import com.netease.htprotect.oaid.OaidRefresher;
import com.netease.htprotect.result.AntiCheatResult;
import java.util.UUID;

/**
 * init() always succeeds (code 200, posted to the main thread) and starts the OAID refresh on a
 * thread of its own. getTokenAsync() answers on the main thread with code 200 and a locally
 * generated token, or 201 before init.
 */
public final class HTProtect {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized;
    private static volatile String productId;
    private static volatile HTProtectConfig config;

    private HTProtect() {
    }

    public static void init(Context context, String productId, HTPCallback callback, HTProtectConfig config) {
        HTProtect.productId = productId;
        HTProtect.config = config;
        initialized = true;
        // The SDK refreshes the device's OAID when it starts, off the main thread.
        new Thread(() -> OaidRefresher.refreshOaid(context), "HTProtect-oaid").start();
        if (callback != null) MAIN.post(() -> callback.onReceive(200, "init success"));
    }

    public static void getTokenAsync(GetTokenCallback callback) {
        if (callback == null) return;
        final AntiCheatResult result = initialized
                ? new AntiCheatResult(AntiCheatResult.OK, "success", newToken())
                : new AntiCheatResult(AntiCheatResult.NOT_INIT, "not initialized", null);
        MAIN.post(() -> callback.onResult(result));
    }


    private static String newToken() {
        return "htp-" + UUID.randomUUID().toString().replace("-", "");
    }
}
