// Stand-in for the SVGA player SDK, which can't be had here: reads an SVGA stream into an SVGAVideoEntity.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the stream's bytes on the calling thread and posts onComplete with an entity to the main
 * thread, or onError when the stream is null, empty or unreadable. Content is not decoded.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey,
                                      ParseCompletion callback, boolean closeInputStream) {
        byte[] bytes = null;
        try {
            if (inputStream != null) bytes = readAll(inputStream);
        } catch (IOException ignored) {
            bytes = null;
        } finally {
            if (closeInputStream && inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (callback == null) return;
        final byte[] data = bytes;
        if (data == null || data.length == 0) {
            MAIN.post(callback::onError);
        } else {
            SVGAVideoEntity entity = new SVGAVideoEntity(data, cacheKey);
            MAIN.post(() -> callback.onComplete(entity));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
