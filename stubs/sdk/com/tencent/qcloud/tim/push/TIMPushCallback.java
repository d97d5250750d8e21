// Stand-in for the Tencent TIMPush SDK, which can't be had here: result callback of push calls.
package com.tencent.qcloud.tim.push;

public abstract class TIMPushCallback<T> {
    public abstract void onSuccess(T data);

    public abstract void onError(int errCode, String errMsg, T data);
}
