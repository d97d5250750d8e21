// Stand-in for the Tencent IM SDK, which can't be had here: the voice of a sound message: the sender's local path, its duration, and the id
// of the bytes uploaded to the relay (im/file) at send time, which downloadSound fetches.
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import org.json.JSONObject;

public class V2TIMSoundElem extends V2TIMElem {
    private final String path;
    private final int duration;
    volatile String fileId;

    V2TIMSoundElem(String path, int duration, String fileId) {
        this.path = path;
        this.duration = duration;
        this.fileId = fileId;
    }

    public String getPath() {
        return path;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    /** Writes the voice to {@code path}: fetched from the relay, or copied from the sender's file. */
    public void downloadSound(String path, V2TIMDownloadCallback callback) {
        RelayClient.io(() -> {
            try {
                File dest = new File(path);
                File parent = dest.getParentFile();
                if (parent != null) parent.mkdirs();
                String id = fileId;
                if (id != null && !id.isEmpty()) {
                    Object data = RelayClient.get("im/file/" + RelayClient.enc(id), 30_000);
                    byte[] bytes = android.util.Base64.decode(((JSONObject) data).getString("data"),
                            android.util.Base64.NO_WRAP);
                    try (OutputStream out = new FileOutputStream(dest)) {
                        out.write(bytes);
                    }
                } else if (this.path != null && new File(this.path).isFile()) {
                    Files.copy(new File(this.path).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } else {
                    throw new RelayClient.RelayException(RelayClient.ERR_NETWORK, "sound has no uploaded file");
                }
                RelayClient.main(() -> {
                    if (callback == null) return;
                    callback.onProgress(new V2ProgressInfo());
                    callback.onSuccess();
                });
            } catch (RelayClient.RelayException e) {
                RelayClient.main(() -> { if (callback != null) callback.onError(e.code, e.getMessage()); });
            } catch (IOException | RuntimeException | org.json.JSONException e) {
                RelayClient.main(() -> { if (callback != null) callback.onError(RelayClient.ERR_NETWORK, String.valueOf(e)); });
            }
        });
    }
}
