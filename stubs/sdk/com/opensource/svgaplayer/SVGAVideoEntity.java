// Stand-in for the SVGA player SDK, which can't be had here: a parsed SVGA animation (bytes kept, never decoded).
package com.opensource.svgaplayer;

/** Holds the raw bytes and the cache key it was parsed under. */
public class SVGAVideoEntity {
    private final byte[] data;
    private final String cacheKey;

    public SVGAVideoEntity(byte[] data, String cacheKey) {
        this.data = data == null ? new byte[0] : data;
        this.cacheKey = cacheKey;
    }

    public int byteSize() {
        return data.length;
    }

    public String cacheKey() {
        return cacheKey;
    }
}
