// Stand-in for the Tencent IM SDK, which can't be had here: options of getHistoryMessageList (C2C peer, page size, anchor message).
package com.tencent.imsdk.v2;

public class V2TIMMessageListGetOption {
    /** Older messages from the relay (the only kind the relay serves). */
    public static final int V2TIM_GET_CLOUD_OLDER_MSG = 1;

    private int getType = V2TIM_GET_CLOUD_OLDER_MSG;
    private String userID;
    private int count = 20;
    private V2TIMMessage lastMsg;

    public int getGetType() {
        return getType;
    }

    public void setGetType(int getType) {
        this.getType = getType;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public V2TIMMessage getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(V2TIMMessage lastMsg) {
        this.lastMsg = lastMsg;
    }
}
