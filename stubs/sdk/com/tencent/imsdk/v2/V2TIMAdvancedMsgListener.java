// Stand-in for the Tencent IM SDK, which can't be had here: receives new C2C and group messages, fired on the main thread.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {}

    /** Never fired: the relay does not modify messages. */
    public void onRecvMessageModified(V2TIMMessage msg) {}
}
