// Stand-in for the Tencent IM SDK, which can't be had here: callback of a media download (V2TIMSoundElem.downloadSound).
package com.tencent.imsdk.v2;

public interface V2TIMDownloadCallback {
    void onProgress(V2TIMElem.V2ProgressInfo progressInfo);

    void onSuccess();

    void onError(int code, String desc);
}
