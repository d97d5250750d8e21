/*
 * Reads an identifier and its limit flag, first from system settings and otherwise from a bound
 * service. queryOaidInfo tries Global settings and then Secure settings, and builds an OaidInfo
 * only when both values are non-empty. Otherwise it checks that the service package and intent
 * resolve, then binds. The service path sends two callback requests and waits up to 3 seconds on
 * the OaidCallbacks latch, returning whatever fields were filled. getOaid exposes only the
 * identifier.
 */
package com.netease.htprotect.oaid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

/*
 * Vendor-specific OAID reader.
 */
public final class OaidHelper {

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > '\u00ff') {
                chars[i] = (char) ((c ^ 0xff & key.charAt(i % length)) & 0xffff);
            } else {
                int rotated = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 156 & 0xff;
                int mixed = ((rotated << 7 & 0xff ^ rotated >> 1 & 0xff) & 0xff) - 100 & 0xff;
                chars[i] = (char) (((mixed << 5 & 0xff | mixed >> 3 & 0xff) & 0xff ^ key.charAt(i % length)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Returns null when neither settings nor the service produced an OaidInfo.
     */
    public static String getOaid(Context context) {
        OaidInfo queryOaidInfo = queryOaidInfo(context);
        if (queryOaidInfo == null) {
            return null;
        }
        return queryOaidInfo.oaid;
    }

    /**
     * These two keys are used for both the Global and the Secure lookups.
     */
    public static final String oaidKey = decode(new char[]{}, "");
    public static final String limitKey = decode(new char[]{}, "");

    private static OaidInfo queryOaidInfo(Context context) {
        try {
            String oaid = Settings.Global.getString(context.getContentResolver(), oaidKey);
            String limitState = Settings.Global.getString(context.getContentResolver(), limitKey);
            // If either Global value is empty, both values are re-read from Secure, replacing
            // anything Global returned.
            if (TextUtils.isEmpty(oaid) || TextUtils.isEmpty(limitState)) {
                oaid = Settings.Secure.getString(context.getContentResolver(), oaidKey);
                limitState = Settings.Secure.getString(context.getContentResolver(), limitKey);
            }
            if (!TextUtils.isEmpty(oaid)) {
                if (!TextUtils.isEmpty(limitState)) {
                    OaidInfo oaidInfo = new OaidInfo();
                    oaidInfo.oaid = oaid;
                    // Boolean.parseBoolean gives true only for "true" in any case. Any other text,
                    // such as "1", gives false.
                    oaidInfo.limitEnabled = Boolean.parseBoolean(limitState);
                    return oaidInfo;
                }
            }
            return !isOaidServiceAvailable(context) ? null : queryOaidFromService(context);
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Both the package lookup and the intent query must succeed. A missing package throws
     * NameNotFoundException, which is caught and yields false.
     */
    private static boolean isOaidServiceAvailable(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo(decode(new char[]{}, ""), 0);
            Intent intent = new Intent(decode(new char[]{}, ""));
            intent.setPackage(decode(new char[]{}, ""));
            return !packageManager.queryIntentServices(intent, 0).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    private static OaidInfo queryOaidFromService(Context context) {
        OaidCallbacks oaidCallbacks = new OaidCallbacks();
        try {
            Intent intent = new Intent();
            intent.setAction(decode(new char[]{}, ""));
            intent.setPackage(decode(new char[]{}, ""));
            OaidServiceConnection oaidServiceConnection = new OaidServiceConnection();
            if (context.bindService(intent, oaidServiceConnection, 1)) {
                try {
                    if (oaidServiceConnection.consumed) {
                        throw new IllegalStateException();
                    }
                    oaidServiceConnection.consumed = true;
                    OaidService oaidService = OaidService.Stub.asInterface((IBinder) oaidServiceConnection.binderQueue.take());
                    // info is created before the requests so the callbacks have a target. If
                    // binding fails, info stays null and the method returns null.
                    oaidCallbacks.info = new OaidInfo();
                    oaidService.requestOaid(oaidCallbacks.idCallback);
                    oaidService.requestLimitState(oaidCallbacks.limitCallback);
                    // The wait result is ignored. After a timeout only one field may be set, for
                    // example a null oaid with limitEnabled left false.
                    oaidCallbacks.readyLatch.await(3000L, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                } finally {
                    try {
                        context.unbindService(oaidServiceConnection);
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Release both latch counts whatever happened.
            try {
                oaidCallbacks.readyLatch.countDown();
                oaidCallbacks.readyLatch.countDown();
            } catch (Exception ignored) {
            }
        }
        // Returns null when binding failed or threw before info was assigned.
        return oaidCallbacks.info;
    }

    /**
     * Plain result holder. limitEnabled defaults to false when no limit reply arrived.
     */
    public static final class OaidInfo {
        public String oaid;
        public boolean limitEnabled;
    }
}
