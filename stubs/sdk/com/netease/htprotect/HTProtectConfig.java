// Stand-in for the NetEase HTProtect (Yidun risk) SDK, which can't be had here: init options.
package com.netease.htprotect;

/** Plain holder; kept by HTProtect.init. */
public class HTProtectConfig {
    private int serverType;

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

}
