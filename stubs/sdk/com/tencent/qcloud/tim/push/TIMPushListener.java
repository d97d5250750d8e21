// Stand-in for the Tencent TIMPush SDK, which can't be had here: receiver of push messages.
package com.tencent.qcloud.tim.push;

public interface TIMPushListener {
    void onRecvPushMessage(TIMPushMessage message);
}
