/*
 * Returns a 32-character identifier from Global settings. Otherwise it calls a method on a system
 * service by reflection and accepts that result only if it also has 32 characters. Anything else,
 * including any exception, gives null.
 */
package com.netease.htprotect.oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/*
 * Reads OAID from global settings, falling back to a system service.
 */
public final class SettingsOaidReader {

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > '\u00ff') {
                chars[i] = (char) ((c ^ 0xff & key.charAt(i % length)) & 0xffff);
            } else {
                int rotated = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 253 & 0xff;
                int mixed = ((rotated << 7 & 0xff ^ rotated >> 1 & 0xff) & 0xff) - 3 & 0xff;
                chars[i] = (char) (((mixed << 5 & 0xff | mixed >> 3 & 0xff) & 0xff ^ key.charAt(i % length)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    public static String getOaidFromSettings(Context context) {
        try {
            String string = Settings.Global.getString(context.getContentResolver(), decode(new char[]{}, ""));
            // The length must be exactly 32. A 31- or 33-character value takes the service path
            // just like an empty one.
            if (TextUtils.isEmpty(string) || string.length() != 32) {
                Object systemService = context.getSystemService(decode(new char[]{}, ""));
                if (systemService != null) {
                    // Calls a no-argument method declared on the service's own class. A non-String
                    // result fails the cast and is caught, giving null.
                    String str = (String) systemService.getClass().getDeclaredMethod(decode(new char[]{}, "")).invoke(systemService);
                    if (str != null && str.length() == 32) {
                        return str;
                    }
                }
                // Returns null when the service is missing or its value is null or not 32
                // characters long.
                return null;
            }
            return string;
        } catch (Exception e) {
            return null;
        }
    }
}
