// Stand-in for the YY EVA SDK, which can't be had here: the view that plays an EVA (alpha MP4) animation (renders nothing).
package com.yy.yyeva.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.yy.yyeva.EvaAnimConfig;
import com.yy.yyeva.file.EvaFileContainer;
import com.yy.yyeva.file.IEvaFileContainer;
import com.yy.yyeva.inter.IEvaAnimListener;
import com.yy.yyeva.inter.IEvaFetchResource;
import com.yy.yyeva.util.ScaleType;

/**
 * Keeps the mode, loop, mute, scale type, fetch resource and listener it is given. startPlay()
 * posts to the main thread: onVideoConfigReady, onVideoStart, one onVideoRender, and, for a finite
 * loop (> 0), onVideoComplete + onVideoDestroy right after; setLoop(true) or a loop of 0 or less
 * plays until stopPlay(). A null source or a missing/empty file reports onFailed instead.
 */
public class EvaAnimViewV3 extends FrameLayout {

    /** Error type reported when the source file is missing or empty. */
    public static final int ERROR_FILE_MISSING = 10001;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object runToken = new Object();
    private IEvaAnimListener animListener;
    private IEvaFetchResource fetchResource;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private int videoMode;
    private int loop = 1;
    private boolean mute;
    private boolean running;

    public EvaAnimViewV3(Context context) {
        super(context);
    }

    public EvaAnimViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvaAnimViewV3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoMode(int mode) {
        this.videoMode = mode;
    }

    public void setLoop(int playLoop) {
        this.loop = playLoop;
    }

    public void setLoop(boolean isLoop) {
        this.loop = isLoop ? 0 : 1;
    }

    public void setMute(boolean isMute) {
        this.mute = isMute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setScaleType(ScaleType type) {
        if (type != null) this.scaleType = type;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setFetchResource(IEvaFetchResource resource) {
        this.fetchResource = resource;
    }

    public void setAnimListener(IEvaAnimListener listener) {
        this.animListener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void startPlay(IEvaFileContainer source, boolean keepLastFrame) {
        main.removeCallbacksAndMessages(runToken);
        long now = SystemClock.uptimeMillis();
        String problem = checkSource(source);
        if (problem != null) {
            running = false;
            main.postAtTime(() -> {
                IEvaAnimListener l = animListener;
                if (l != null) l.onFailed(ERROR_FILE_MISSING, problem);
            }, runToken, now);
            return;
        }
        running = true;
        EvaAnimConfig config = new EvaAnimConfig();
        config.width = getWidth();
        config.height = getHeight();
        config.videoMode = videoMode;
        config.evaJson = source.getEvaJson();
        main.postAtTime(() -> {
            if (!running) return;
            IEvaAnimListener l = animListener;
            if (l != null && !l.onVideoConfigReady(config)) {
                running = false;
                return;
            }
            l = animListener;
            if (l != null) l.onVideoStart(false);
            l = animListener;
            if (l != null) l.onVideoRender(0, config);
        }, runToken, now);
        if (loop > 0) {
            main.postAtTime(() -> {
                if (!running) return;
                running = false;
                IEvaAnimListener l = animListener;
                if (l != null) l.onVideoComplete(true);
                l = animListener;
                if (l != null) l.onVideoDestroy();
            }, runToken, now);
        }
    }

    public void stopPlay() {
        main.removeCallbacksAndMessages(runToken);
        running = false;
    }

    private static String checkSource(IEvaFileContainer source) {
        if (source == null) return "source is null";
        if (source instanceof EvaFileContainer) {
            java.io.File f = ((EvaFileContainer) source).getFile();
            if (f == null || !f.isFile() || f.length() == 0L) return "file missing or empty: " + f;
        }
        return null;
    }
}
