// Stand-in for the SVGA player SDK, which can't be had here: the parser's cache setup and cache-key helper.
package com.opensource.svgaplayer;

import android.content.Context;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class SVGACache {
    private static volatile boolean initialized;

    private SVGACache() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void onCreate(Context context) {
        initialized = true;
    }

    /** MD5 hex of the given string. */
    public static String buildCacheKey(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(str).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(String.valueOf(str).hashCode());
        }
    }
}
