// Stand-in for the libpag SDK, which can't be had here: a loaded .pag file (bytes kept, never decoded).
package org.libpag;

import android.content.res.AssetManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Loading checks that the file or asset exists and is not empty (null otherwise). The stand-in
 * cannot decode PAG content, so the file reports no editable text layers and no audio track.
 */
public class PAGFile extends PAGComposition {
    private final String path;
    private final byte[] data;
    private final Map<Integer, PAGText> replacedTexts = new HashMap<>();

    private PAGFile(String path, byte[] data) {
        super(new File(path).getName());
        this.path = path;
        this.data = data;
    }

    /** Loads from a file path; null when the path is missing, unreadable or empty. */
    public static PAGFile Load(String path) {
        if (path == null || path.isEmpty()) return null;
        File file = new File(path);
        if (!file.isFile() || file.length() == 0L) return null;
        try (InputStream in = new FileInputStream(file)) {
            return new PAGFile(path, readAll(in));
        } catch (IOException e) {
            return null;
        }
    }

    /** Loads from the app's assets; null when the asset is missing or empty. */
    public static PAGFile Load(AssetManager assets, String fileName) {
        if (assets == null || fileName == null || fileName.isEmpty()) return null;
        try (InputStream in = assets.open(fileName)) {
            byte[] bytes = readAll(in);
            if (bytes.length == 0) return null;
            return new PAGFile("assets://" + fileName, bytes);
        } catch (IOException e) {
            return null;
        }
    }

    public String path() {
        return path;
    }

    /** Number of editable text layers: none, since content is not decoded. */
    public int numTexts() {
        return 0;
    }

    /** Layers of the given type at an editable index: none here. */
    public PAGLayer[] getLayersByEditableIndex(int editableIndex, int layerType) {
        return new PAGLayer[0];
    }

    /** Text data at an editable index: the text last put there, or null. */
    public PAGText getTextData(int index) {
        return replacedTexts.get(index);
    }

    public void replaceText(int index, PAGText text) {
        if (text == null) replacedTexts.remove(index);
        else replacedTexts.put(index, text);
    }

    /** The embedded audio track: none. */
    public ByteBuffer audioBytes() {
        return null;
    }

    /** Size in bytes of the loaded file. */
    public int byteSize() {
        return data.length;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
