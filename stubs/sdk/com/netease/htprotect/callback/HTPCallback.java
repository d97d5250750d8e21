// Stand-in for the NetEase HTProtect (Yidun risk) SDK, which can't be had here: init result callback.
package com.netease.htprotect.callback;

public interface HTPCallback {
    void onReceive(int code, String msg);
}
