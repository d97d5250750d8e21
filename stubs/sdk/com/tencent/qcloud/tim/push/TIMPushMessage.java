// Stand-in for the Tencent TIMPush SDK, which can't be had here: an offline push message.
package com.tencent.qcloud.tim.push;

public class TIMPushMessage {
    private String messageID;
    private String title;
    private String desc;
    private String ext;

    public TIMPushMessage() {
    }

    public TIMPushMessage(String messageID, String title, String desc, String ext) {
        this.messageID = messageID;
        this.title = title;
        this.desc = desc;
        this.ext = ext;
    }

    public String getMessageID() {
        return messageID;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getExt() {
        return ext;
    }
}
