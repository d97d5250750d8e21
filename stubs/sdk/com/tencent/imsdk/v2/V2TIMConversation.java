// Stand-in for the Tencent IM SDK, which can't be had here: one C2C conversation as the relay computes it (peer, show name, avatar, unread, last message).
package com.tencent.imsdk.v2;

import org.json.JSONObject;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;

    private final String conversationID;
    private final int type;
    private final String userID;
    private final String showName;
    private final String faceUrl;
    private final int unreadCount;
    private final V2TIMMessage lastMessage;

    V2TIMConversation(JSONObject j, String loginUser) {
        conversationID = RelayClient.str(j, "conversationID");
        type = j.optInt("type", V2TIM_C2C);
        userID = RelayClient.str(j, "userID");
        showName = RelayClient.str(j, "showName");
        faceUrl = RelayClient.str(j, "faceUrl");
        unreadCount = j.optInt("unreadCount");
        JSONObject last = j.optJSONObject("lastMessage");
        lastMessage = last == null ? null : V2TIMMessage.fromJson(last, loginUser);
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
