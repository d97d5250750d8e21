// Stand-in for the Tencent IM SDK, which can't be had here: online status of one user, as the IM relay reports it.
package com.tencent.imsdk.v2;

public class V2TIMUserStatus {
    /** Logged in to the relay and polled within the last minute. */
    public static final int V2TIM_USER_STATUS_ONLINE = 1;
    /** Logged in, but not polled for a minute. */
    public static final int V2TIM_USER_STATUS_OFFLINE = 2;
    /** Not logged in. */
    public static final int V2TIM_USER_STATUS_UNLOGINED = 3;

    private final String userID;
    private final int statusType;

    V2TIMUserStatus(String userID, int statusType) {
        this.userID = userID;
        this.statusType = statusType;
    }

    public String getUserID() {
        return userID;
    }

    public int getStatusType() {
        return statusType;
    }
}
