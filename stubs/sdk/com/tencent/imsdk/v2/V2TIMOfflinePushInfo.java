// Stand-in for the Tencent IM SDK, which can't be had here: offline push info of a sent message; the app passes null, there is no offline push here.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
}
