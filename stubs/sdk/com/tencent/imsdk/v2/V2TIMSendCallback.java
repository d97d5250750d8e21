// Stand-in for the Tencent IM SDK, which can't be had here: callback of sendMessage (progress, then the sent message or an error).
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> {
    void onProgress(int progress);

    void onSuccess(T t);

    void onError(int code, String desc);
}
