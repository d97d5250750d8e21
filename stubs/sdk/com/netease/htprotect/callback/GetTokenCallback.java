// Stand-in for the NetEase HTProtect (Yidun risk) SDK, which can't be had here: risk-token result callback.
package com.netease.htprotect.callback;

import com.netease.htprotect.result.AntiCheatResult;

public interface GetTokenCallback {
    void onResult(AntiCheatResult result);
}
