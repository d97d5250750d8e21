package com.netease.htprotect.oaid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/*
 * Hands the binder of a bound vendor OAID service to the one reader that waits for it.
 */
public final class OaidServiceConnection implements ServiceConnection {

    /** Set by the reader before it takes the binder; a connection serves one read. */
    public boolean consumed = false;

    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            binderQueue.put(service);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
