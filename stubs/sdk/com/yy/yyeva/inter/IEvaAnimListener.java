// Stand-in for the YY EVA SDK, which can't be had here: playback listener of an EVA animation view.
package com.yy.yyeva.inter;

import com.yy.yyeva.EvaAnimConfig;

public interface IEvaAnimListener {
    /** Return true to go on playing with this config. */
    boolean onVideoConfigReady(EvaAnimConfig config);

    void onVideoStart(boolean isRestart);

    void onVideoRestart();

    void onVideoRender(int frameIndex, EvaAnimConfig config);

    void onVideoComplete(boolean lastFrame);

    void onVideoDestroy();

    void onFailed(int errorType, String errorMsg);
}
