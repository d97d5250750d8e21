/*
 * Builds a four-character settings key at run time and returns the Secure setting stored under it,
 * or null if anything throws.
 */
package com.netease.htprotect.oaid;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/*
 * Reads a value from secure settings.
 */
public final class SecureSettingsReader {

    public static String getSecureOaid(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            char[] chars = new char[4];
            int i = 0;
            chars[0] = 'c';
            chars[1] = '\u00de';
            chars[2] = 'W';
            chars[3] = 'T';
            // Decode the settings key in place.
            int length = "".length();
            // All four starting characters are at most 0xff, so each takes the byte-mixing branch,
            // whose result also depends on the index i.
            for (; i < 4; i++) {
                char c = chars[i];
                if (c > '\u00ff') {
                    chars[i] = (char) ((c ^ 0xff & "".charAt(i % length)) & 0xffff);
                } else {
                    int rotated = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 134 & 0xff;
                    int mixed = ((rotated << 7 & 0xff ^ rotated >> 1 & 0xff) & 0xff) - 122 & 0xff;
                    chars[i] = (char) (((mixed << 5 & 0xff | mixed >> 3 & 0xff) & 0xff
                            ^ "".charAt(i % length)) & 0xff & 0xff);
                }
            }
            // Settings.Secure.getString returns null when no value is stored under the key.
            return Settings.Secure.getString(contentResolver, new String(chars));
        } catch (Exception e) {
            return null;
        }
    }
}
