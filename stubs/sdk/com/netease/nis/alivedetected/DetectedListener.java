// Stand-in for the NetEase NIS liveness SDK, which can't be had here: callbacks of a liveness check.
package com.netease.nis.alivedetected;

public interface DetectedListener {
    void onReady(boolean isReady);

    void onActionCommands(ActionType[] actionTypes);

    void onStateTipChanged(ActionType actionType, String stateTip, int code);

    void onPassed(boolean isPassed, String token);

    void onCheck();

    void onError(int code, String msg, String token);

    void onOverTime();
}
