/*
 * Fetches an identifier from a service addressed by explicit package and class name. It checks
 * that the package is installed, binds, waits on the connection's queue for the binder, calls
 * getOaid over it, and unbinds. Failures return null.
 */
package com.netease.htprotect.oaid;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/*
 * Reads OAID from a vendor service bound by package and class name.
 */
public final class OaidClassReader {

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > '\u00ff') {
                chars[i] = (char) ((c ^ 0xff & key.charAt(i % length)) & 0xffff);
            } else {
                int rotated = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 51 & 0xff;
                int mixed = ((rotated << 7 & 0xff ^ rotated >> 1 & 0xff) & 0xff) - 205 & 0xff;
                chars[i] = (char) (((mixed << 5 & 0xff | mixed >> 3 & 0xff) & 0xff ^ key.charAt(i % length)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Returns null when the package is missing, when binding fails, or when the remote call
     * throws.
     */
    public static String getOaidFromClass(Context context) {
        boolean installed = PackageUtils.isInstalled(context, decode(new char[]{}, ""));
        String str = null;
        if (!installed) {
            return null;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(decode(new char[]{}, ""), decode(new char[]{}, ""));
            OaidServiceConnection oaidServiceConnection = new OaidServiceConnection();
            // Flag 1 is Context.BIND_AUTO_CREATE. When this returns false, nothing is unbound and
            // null is returned.
            if (context.bindService(intent, oaidServiceConnection, 1)) {
                try {
                    // Each connection object hands out its binder at most once. A second use fails
                    // before taking from the queue.
                    if (oaidServiceConnection.consumed) {
                        throw new IllegalStateException();
                    }
                    oaidServiceConnection.consumed = true;
                    // take() waits with no timeout until the queue holds the binder.
                    str = OaidIdentifierService.Stub.asInterface((IBinder) oaidServiceConnection.binderQueue.take()).getOaid();
                } catch (Exception e) {
                } catch (Throwable th) {
                    try {
                        context.unbindService(oaidServiceConnection);
                    } catch (Exception ignored) {
                    }
                    throw th;
                }
                // Unbinds on the normal path and after a caught Exception. The Throwable path
                // unbinds above before rethrowing.
                context.unbindService(oaidServiceConnection);
            }
        } catch (Exception e) {
        }
        return str;
    }
}
