package com.netease.htprotect.oaid;

import android.content.Context;
import android.text.TextUtils;

/*
 * Package checks for the OAID readers.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    /** Whether a package of this name is installed; a blank name never is. */
    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
