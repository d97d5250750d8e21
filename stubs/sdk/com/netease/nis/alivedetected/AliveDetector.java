// Stand-in for the NetEase NIS liveness SDK, which can't be had here: a camera liveness-check service that always passes, with a locally generated token.
package com.netease.nis.alivedetected;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.util.UUID;

/**
 * startDetect() posts to the main thread, in order: onReady(true), onActionCommands, one
 * onStateTipChanged per action, onCheck, then onPassed(true, token). Without init (no preview or
 * blank business id) it reports onError instead. stopDetect()/destroy() drop whatever is pending.
 */
public final class AliveDetector {
    private static final AliveDetector INSTANCE = new AliveDetector();
    private static final long STEP_MS = 300L;
    private static final ActionType[] ACTIONS = {
            ActionType.STRAIGHT_AHEAD, ActionType.BLINK_EYES, ActionType.OPEN_MOUTH
    };

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object runToken = new Object();
    private NISCameraPreview preview;
    private String businessId;
    private boolean debugMode;
    private DetectedListener listener;

    private AliveDetector() {
    }

    public static AliveDetector getInstance() {
        return INSTANCE;
    }

    public void init(Context context, NISCameraPreview preview, String businessId) {
        this.preview = preview;
        this.businessId = businessId;
    }

    public void setDebugMode(boolean debug) {
        this.debugMode = debug;
    }

    public void setDetectedListener(DetectedListener listener) {
        this.listener = listener;
    }

    /**
     * No camera or face is checked. After init the stub plays a fixed script: three actions 300 ms
     * apart, then a pass at 1200 ms. It never reports a failed check or onOverTime, both of which
     * the real detector can report.
     */
    public void startDetect() {
        main.removeCallbacksAndMessages(runToken);
        long t = SystemClock.uptimeMillis();
        if (preview == null || businessId == null || businessId.trim().isEmpty()) {
            post(t, () -> {
                DetectedListener l = listener;
                if (l != null) l.onError(1, "detector not initialised", null);
            });
            return;
        }
        post(t, () -> {
            DetectedListener l = listener;
            if (l != null) {
                l.onReady(true);
                l.onActionCommands(ACTIONS.clone());
            }
        });
        for (ActionType action : ACTIONS) {
            t += STEP_MS;
            post(t, () -> {
                DetectedListener l = listener;
                if (l != null) l.onStateTipChanged(action, action.getTip(), 0);
            });
        }
        t += STEP_MS;
        post(t, () -> {
            DetectedListener l = listener;
            if (l != null) l.onCheck();
        });
        // The token is a random local string that no liveness service issued.
        final String token = "nis-" + UUID.randomUUID().toString().replace("-", "");
        post(t, () -> {
            DetectedListener l = listener;
            if (l != null) {
                l.onStateTipChanged(ActionType.PASSED, ActionType.PASSED.getTip(), 0);
                l.onPassed(true, token);
            }
        });
    }

    public void stopDetect() {
        main.removeCallbacksAndMessages(runToken);
    }

    public void destroy() {
        main.removeCallbacksAndMessages(runToken);
        listener = null;
        preview = null;
    }

    private void post(long atUptime, Runnable r) {
        main.postAtTime(r, runToken, atUptime);
    }
}
