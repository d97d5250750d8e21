// Stand-in for the libpag SDK, which can't be had here: the view that plays a PAG composition (renders nothing).
package org.libpag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the composition, repeat count, scale mode and progress it is given. play() reports start
 * and, for a finite repeat count (> 0), end right after, both posted to the main thread; a count of
 * 0 or less plays until stop(). stop() reports cancel to the listeners while playing.
 */
public class PAGView extends View {

    /** Playback listener. */
    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        void onAnimationUpdate(PAGView view);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<PAGViewListener> listeners = new ArrayList<>();
    private final Object runToken = new Object();
    private PAGComposition composition;
    private int repeatCount = 1;
    private int scaleMode = 2;
    private double progress;
    private boolean playing;

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PAGView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addListener(PAGViewListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(PAGViewListener listener) {
        listeners.remove(listener);
    }

    public PAGComposition getComposition() {
        return composition;
    }

    public void setComposition(PAGComposition composition) {
        this.composition = composition;
        progress = 0.0;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int repeatCount() {
        return repeatCount;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public int scaleMode() {
        return scaleMode;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = Math.max(0.0, Math.min(1.0, progress));
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Redraws the current frame; nothing to draw here. */
    public boolean flush() {
        invalidate();
        return true;
    }

    public void play() {
        if (playing) return;
        playing = true;
        main.postAtTime(() -> {
            if (!playing) return;
            for (PAGViewListener l : snapshot()) l.onAnimationStart(this);
            for (PAGViewListener l : snapshot()) l.onAnimationUpdate(this);
        }, runToken, android.os.SystemClock.uptimeMillis());
        if (repeatCount > 0) {
            main.postAtTime(() -> {
                if (!playing) return;
                playing = false;
                progress = 1.0;
                for (PAGViewListener l : snapshot()) l.onAnimationEnd(this);
            }, runToken, android.os.SystemClock.uptimeMillis());
        }
    }

    public void stop() {
        main.removeCallbacksAndMessages(runToken);
        if (!playing) return;
        playing = false;
        for (PAGViewListener l : snapshot()) l.onAnimationCancel(this);
    }

    private List<PAGViewListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
