/*
 * Holds the shared result and a two-count latch for an asynchronous identifier query. Two binder
 * callback stubs each write one field of the shared OaidInfo and then count the latch down once.
 * The caller sets info, passes idCallback and limitCallback to the remote service, and then waits
 * on readyLatch. The countdown also runs when reading the bundle throws, so a failed callback does
 * not hold the waiter for its full wait.
 */
package com.netease.htprotect.oaid;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;

/*
 * Carries IdCallback/LimitCallback results and countdown latch.
 */
public final class OaidCallbacks {

    /**
     * Receives the identifier reply and stores it in the shared info.
     */
    public final class IdCallback extends OaidResultCallback.Stub {

        @Override
        public final void onValues(int i, long j, boolean z, float f, double d, String str) throws RemoteException {
        }

        @Override
        public final void onResult(int i, Bundle bundle) throws RemoteException {
            // Only status 0 is handled here. Any other status returns without counting down, so
            // the waiter relies on its timeout or on its own countdowns.
            if (i == 0) {
                try {
                    if (OaidCallbacks.this.info != null) {
                        // If info is null the value is dropped, but the latch is still counted
                        // down below.
                        OaidCallbacks.this.info.oaid = bundle.getString("oa_id_flag");
                    }
                    try {
                        OaidCallbacks.this.readyLatch.countDown();
                    } catch (Exception ignored) {
                    }
                } catch (Exception e) {
                    try {
                        OaidCallbacks.this.readyLatch.countDown();
                    } catch (Exception ignored) {
                    }
                } catch (Throwable th) {
                    try {
                        OaidCallbacks.this.readyLatch.countDown();
                    } catch (Exception ignored) {
                    }
                    // Errors are rethrown only after the latch is released.
                    throw th;
                }
            }
        }
    }

    /**
     * Receives the limit-state reply and stores it in the shared info.
     */
    public final class LimitCallback extends OaidResultCallback.Stub {

        @Override
        public final void onValues(int i, long j, boolean z, float f, double d, String str) throws RemoteException {
        }

        @Override
        public final void onResult(int i, Bundle bundle) throws RemoteException {
            try {
                // Unlike IdCallback, the status only gates the write, so the latch is counted down
                // for every status.
                if (i == 0 && OaidCallbacks.this.info != null) {
                    OaidCallbacks.this.info.limitEnabled = bundle.getBoolean("oa_id_limit_state");
                }
                try {
                    OaidCallbacks.this.readyLatch.countDown();
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                try {
                    OaidCallbacks.this.readyLatch.countDown();
                } catch (Exception ignored) {
                }
            } catch (Throwable th) {
                try {
                    OaidCallbacks.this.readyLatch.countDown();
                } catch (Exception ignored) {
                }
                throw th;
            }
        }
    }

    public final IdCallback idCallback = new IdCallback();
    public OaidHelper.OaidInfo info;
    /**
     * The count of 2 matches the two callbacks. CountDownLatch ignores countdowns once the count
     * is zero, so extra calls are harmless.
     */
    public final CountDownLatch readyLatch = new CountDownLatch(2);
    public final LimitCallback limitCallback = new LimitCallback();
}
