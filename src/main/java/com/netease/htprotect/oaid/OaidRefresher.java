package com.netease.htprotect.oaid;

import android.content.Context;
import android.text.TextUtils;

/*
 * Reads the OAID through each known source in turn and keeps the first one found.
 */
public final class OaidRefresher {

    private static volatile String oaid;

    private OaidRefresher() {
    }

    /** The OAID read by the last refresh, or null when no source had one. */
    public static String getOaid() {
        return oaid;
    }

    public static void refreshOaid(Context context) {
        String value = SettingsOaidReader.getOaidFromSettings(context);
        if (TextUtils.isEmpty(value)) value = SecureSettingsReader.getSecureOaid(context);
        if (TextUtils.isEmpty(value)) value = OaidHelper.getOaid(context);
        if (TextUtils.isEmpty(value)) value = OaidServiceReader.getOaidFromService(context);
        if (TextUtils.isEmpty(value)) value = OaidClassReader.getOaidFromClass(context);
        if (TextUtils.isEmpty(value)) value = VendorOaidReader.getOaidFromSettingsOrService(context);
        if (!TextUtils.isEmpty(value)) {
            oaid = value;
        }
    }
}
