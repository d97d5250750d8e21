// Stand-in for the NetEase NIS liveness SDK, which can't be had here: the camera preview view of a liveness check (shows no camera).
package com.netease.nis.alivedetected;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NISCameraPreview extends FrameLayout {
    public NISCameraPreview(Context context) {
        super(context);
    }

    public NISCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NISCameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
