/*
 * Returns a non-empty identifier from Global settings. Otherwise it binds to a service given by an
 * explicit component and asks it for the identifier tied to this app's package name. If the
 * service path fails, the value from the settings read is returned instead, which may be null or
 * empty.
 */
package com.netease.htprotect.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

/*
 * Reads OAID from global settings, falling back to a vendor service.
 */
public final class VendorOaidReader {

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > '\u00ff') {
                chars[i] = (char) ((c ^ 0xff & key.charAt(i % length)) & 0xffff);
            } else {
                int rotated = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 36 & 0xff;
                int mixed = ((rotated << 7 & 0xff ^ rotated >> 1 & 0xff) & 0xff) - 220 & 0xff;
                chars[i] = (char) (((mixed << 5 & 0xff | mixed >> 3 & 0xff) & 0xff ^ key.charAt(i % length)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    public static String getOaidFromSettingsOrService(Context context) {
        // This read sits outside the try, so anything it throws reaches the caller.
        String string = Settings.Global.getString(context.getContentResolver(), decode(new char[]{}, ""));
        if (!TextUtils.isEmpty(string)) {
            return string;
        }
        try {
            // A missing package throws NameNotFoundException, which skips binding and keeps the
            // settings value.
            context.getPackageManager().getPackageInfo(decode(new char[]{}, ""), 0);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(decode(new char[]{}, ""), decode(new char[]{}, "")));
            OaidServiceConnection oaidServiceConnection = new OaidServiceConnection();
            // Flag 1 is Context.BIND_AUTO_CREATE.
            if (context.bindService(intent, oaidServiceConnection, 1)) {
                try {
                    // Each connection object hands out its binder at most once.
                    if (oaidServiceConnection.consumed) {
                        throw new IllegalStateException();
                    }
                    oaidServiceConnection.consumed = true;
                    // Passes the caller's own package name to the service. take() waits with no
                    // timeout for the binder.
                    string = PackageOaidProvider.Stub.asInterface((IBinder) oaidServiceConnection.binderQueue.take()).getOaid(context.getPackageName());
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
        return string;
    }
}
