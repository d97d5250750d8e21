// Stand-in for the Tencent IM SDK, which can't be had here: connection, login-state and user-status events; fired on the main thread.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMSDKListener {
    public void onConnecting() {}

    public void onConnectSuccess() {}

    public void onConnectFailed(int code, String error) {}

    public void onKickedOffline() {}

    public void onUserSigExpired() {}

    /** Status changes of users subscribed with V2TIMManager.subscribeUserStatus. */
    public void onUserStatusChanged(List<V2TIMUserStatus> userStatusList) {}
}
