// Stand-in for the Tencent IM SDK, which can't be had here: base of a message element (text, custom, image, sound).
package com.tencent.imsdk.v2;

public class V2TIMElem {
    /** Progress of a media download; carries nothing the app reads. */
    public static class V2ProgressInfo {
    }
}
