// Stand-in for the SVGA player SDK, which can't be had here: the ImageView that plays an SVGA animation (renders nothing).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Keeps the video item, loop count, fill mode and callback it is given. startAnimation() shows an
 * SVGADrawable for the item, reports a first step and, for a finite loop count (> 0), onFinished
 * right after, posted to the main thread; loops of 0 play until stopAnimation().
 */
public class SVGAImageView extends ImageView {

    /** What stays on screen after the last frame. */
    public enum FillMode {
        Backward,
        Forward,
        Clear
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object runToken = new Object();
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private int loops;
    private FillMode fillMode = FillMode.Forward;
    private boolean clearsAfterDetached = true;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public FillMode getFillMode() {
        return fillMode;
    }

    public void setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
    }

    public boolean getClearsAfterDetached() {
        return clearsAfterDetached;
    }

    public void setClearsAfterDetached(boolean clearsAfterDetached) {
        this.clearsAfterDetached = clearsAfterDetached;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (videoItem == null) return;
        main.removeCallbacksAndMessages(runToken);
        if (!(getDrawable() instanceof SVGADrawable)) setImageDrawable(new SVGADrawable(videoItem));
        animating = true;
        long now = SystemClock.uptimeMillis();
        main.postAtTime(() -> {
            if (animating && callback != null) callback.onStep(0, 0.0);
        }, runToken, now);
        if (loops > 0) {
            main.postAtTime(() -> {
                if (!animating) return;
                animating = false;
                if (fillMode == FillMode.Clear) setImageDrawable(null);
                SVGACallback cb = callback;
                if (cb != null) cb.onFinished();
            }, runToken, now);
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterDetached);
    }

    public void stopAnimation(boolean clear) {
        main.removeCallbacksAndMessages(runToken);
        animating = false;
        if (clear) setImageDrawable(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animating) stopAnimation(clearsAfterDetached);
    }
}
