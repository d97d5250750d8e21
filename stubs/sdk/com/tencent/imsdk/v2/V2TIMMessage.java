// Stand-in for the Tencent IM SDK, which can't be had here: one IM message (text, custom, image or sound), C2C or group, as the relay stores it.
package com.tencent.imsdk.v2;

import android.util.Base64;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one chat message and converts it to and from the relay's JSON. The static factories fill
 * one element type, a fresh msgID, a random value and the current time in seconds, and toJson
 * writes what sendMessage posts. apply and fromJson overwrite every field from the relay's record,
 * clearing all four element slots before filling the one that elemType names, so other types keep
 * none. Custom data and extension travel as Base64 without line wrapping. A missing or empty value
 * becomes an empty array, and one that fails to decode is kept as its UTF-8 bytes. After apply,
 * isSelf is true only when the stored sender equals the logged-in user, which makes getUserID give
 * the receiver for your own messages.
 */
public class V2TIMMessage {
    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;
    public static final int V2TIM_ELEM_TYPE_MERGER = 10;

    private String msgID;
    private long seq;
    private long random;
    private long timestamp;
    private String sender;
    private String receiver;
    private String groupID;
    private boolean self;
    private String nickName;
    private String faceUrl;
    private String cloudCustomData;
    private int elemType;
    private V2TIMTextElem textElem;
    private V2TIMCustomElem customElem;
    private V2TIMImageElem imageElem;
    private V2TIMSoundElem soundElem;

    V2TIMMessage() {
        msgID = "msg-" + UUID.randomUUID();
        random = (long) (Math.random() * Integer.MAX_VALUE);
        timestamp = System.currentTimeMillis() / 1000;
        self = true;
    }

    static V2TIMMessage text(String text) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIM_ELEM_TYPE_TEXT;
        m.textElem = new V2TIMTextElem(text);
        return m;
    }

    static V2TIMMessage custom(byte[] data, String description, byte[] extension) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIM_ELEM_TYPE_CUSTOM;
        m.customElem = new V2TIMCustomElem(data, description, extension);
        return m;
    }

    static V2TIMMessage image(String path) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIM_ELEM_TYPE_IMAGE;
        m.imageElem = V2TIMImageElem.forFile(path);
        return m;
    }

    static V2TIMMessage sound(String path, int duration) {
        V2TIMMessage m = new V2TIMMessage();
        m.elemType = V2TIM_ELEM_TYPE_SOUND;
        m.soundElem = new V2TIMSoundElem(path, duration, null);
        return m;
    }

    /** A message the relay handed out, as the logged-in user sees it. */
    static V2TIMMessage fromJson(JSONObject j, String loginUser) {
        V2TIMMessage m = new V2TIMMessage();
        m.apply(j, loginUser);
        return m;
    }

    /** Takes over what the relay stored (msgID, seq, timestamp, sender ...). */
    void apply(JSONObject j, String loginUser) {
        msgID = RelayClient.str(j, "msgID");
        seq = j.optLong("seq");
        random = j.optLong("random");
        timestamp = j.optLong("timestamp");
        sender = RelayClient.str(j, "sender");
        receiver = RelayClient.str(j, "receiver");
        groupID = RelayClient.str(j, "groupID");
        self = sender != null && sender.equals(loginUser);
        nickName = RelayClient.str(j, "nickName");
        faceUrl = RelayClient.str(j, "faceUrl");
        cloudCustomData = RelayClient.str(j, "cloudCustomData");
        elemType = j.optInt("elemType");
        textElem = null;
        customElem = null;
        imageElem = null;
        soundElem = null;
        switch (elemType) {
            case V2TIM_ELEM_TYPE_TEXT:
                textElem = new V2TIMTextElem(RelayClient.str(j, "text"));
                break;
            case V2TIM_ELEM_TYPE_CUSTOM:
                customElem = new V2TIMCustomElem(bytes(RelayClient.str(j, "customData")),
                        RelayClient.str(j, "customDesc"), bytes(RelayClient.str(j, "customExt")));
                break;
            case V2TIM_ELEM_TYPE_IMAGE:
                imageElem = new V2TIMImageElem(RelayClient.str(j, "imagePath"), RelayClient.str(j, "imageUrl"),
                        j.optInt("imageWidth"), j.optInt("imageHeight"));
                break;
            case V2TIM_ELEM_TYPE_SOUND:
                soundElem = new V2TIMSoundElem(RelayClient.str(j, "soundPath"), j.optInt("duration"),
                        RelayClient.str(j, "soundFileId"));
                break;
            default:
                break;
        }
    }

    /** What sendMessage hands to the relay. */
    JSONObject toJson() throws JSONException {
        JSONObject j = new JSONObject();
        j.put("msgID", msgID);
        j.put("random", random);
        j.put("elemType", elemType);
        if (cloudCustomData != null) j.put("cloudCustomData", cloudCustomData);
        if (textElem != null) j.put("text", textElem.getText());
        if (customElem != null) {
            j.put("customData", Base64.encodeToString(customElem.getData(), Base64.NO_WRAP));
            j.put("customDesc", customElem.getDescription());
            j.put("customExt", Base64.encodeToString(customElem.extension, Base64.NO_WRAP));
        }
        if (imageElem != null) {
            j.put("imagePath", imageElem.getPath());
            if (!imageElem.getImageList().isEmpty()) j.put("imageUrl", imageElem.getImageList().get(0).getUrl());
            j.put("imageWidth", imageElem.width);
            j.put("imageHeight", imageElem.height);
        }
        if (soundElem != null) {
            j.put("soundPath", soundElem.getPath());
            j.put("duration", soundElem.getDuration());
            if (soundElem.fileId != null) j.put("soundFileId", soundElem.fileId);
        }
        return j;
    }

    private static byte[] bytes(String b64) {
        if (b64 == null || b64.isEmpty()) return new byte[0];
        try {
            return Base64.decode(b64, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return b64.getBytes(StandardCharsets.UTF_8);
        }
    }

    public String getMsgID() {
        return msgID;
    }

    public long getSeq() {
        return seq;
    }

    public long getRandom() {
        return random;
    }

    /** Seconds. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /** The peer of a C2C message (the receiver when sent by me, else the sender); null in a group. */
    public String getUserID() {
        if (groupID != null && !groupID.isEmpty()) return null;
        return self ? receiver : sender;
    }

    public String getGroupID() {
        return groupID;
    }

    public boolean isSelf() {
        return self;
    }

    /** The sender's nickname. */
    public String getNickName() {
        return nickName;
    }

    /** The sender's avatar. */
    public String getFaceUrl() {
        return faceUrl;
    }

    public String getCloudCustomData() {
        return cloudCustomData;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    public V2TIMSoundElem getSoundElem() {
        return soundElem;
    }

    void setSenderAndTarget(String sender, String receiver, String groupID) {
        this.sender = sender;
        this.receiver = receiver;
        this.groupID = groupID;
        this.self = true;
    }
}
