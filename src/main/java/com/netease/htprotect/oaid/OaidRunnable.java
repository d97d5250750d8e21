/*
 * Runs an identifier refresh through OaidRefresher.refreshOaid, so it can execute on another
 * thread, and discards any Exception it throws.
 */
package com.netease.htprotect.oaid;

import android.content.Context;

final class OaidRunnable implements Runnable {
    final Context context;

    OaidRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            OaidRefresher.refreshOaid(context);
            return;
        } catch (Exception ignored) {
        }
    }
}
