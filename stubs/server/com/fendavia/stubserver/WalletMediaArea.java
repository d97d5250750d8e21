// Part of the backend stand-in (stubs/server): the wallet and media area's endpoints, registered together.
package com.fendavia.stubserver;

/** Registers {@link MediaApi} (uploads, image checks) and {@link WalletApi} (recharge, payroll center). */
public final class WalletMediaArea {
    private WalletMediaArea() {}

    public static void register(Router r, State s) {
        MediaApi.register(r, s);
        WalletApi.register(r, s);
    }
}
